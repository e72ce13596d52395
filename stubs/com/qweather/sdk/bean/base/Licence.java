// Stand-in for the QWeather SDK (com.qweather.sdk, not served): the licence answer that
// com.qweather.sdk.b.c reads (status "ok", the licence, its time as yyyyMMddHHmmss).
package com.qweather.sdk.bean.base;

public class Licence {
    private String status;
    private String licence;
    private String time;

    public String getStatus() {
        return status;
    }

    public String getLicence() {
        return licence;
    }

    public String getTime() {
        return time;
    }
}
