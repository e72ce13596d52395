// Stand-in for the QWeather SDK (com.qweather.sdk, not served): the weather-now answer, with the
// fields LocationDialog reads.
package com.qweather.sdk.bean.weather;

import com.qweather.sdk.bean.base.Code;

public class WeatherNowBean {
    private Code code;
    private NowBaseBean now;

    public Code getCode() {
        return code;
    }

    public NowBaseBean getNow() {
        return now;
    }

    /**
     * Only four of the current-weather fields are kept. QWeather's NowBaseBean also has fields
     * such as feelsLike, humidity and icon.
     */
    public static class NowBaseBean {
        private String temp;
        private String text;
        private String windDir;
        private String windScale;

        public String getTemp() {
            return temp;
        }

        public String getText() {
            return text;
        }

        public String getWindDir() {
            return windDir;
        }

        public String getWindScale() {
            return windScale;
        }
    }
}
