// Stand-in for the QWeather SDK (com.qweather.sdk, not served): the domain answer that
// com.qweather.sdk.b.c reads (host overrides and how long they hold, in seconds).
package com.qweather.sdk.bean.base;

public class Domain {
    private String domainApi;
    private String domainDevApi;
    private String domainGeoApi;
    private String domainDatasetApi;
    private Long domainTimeout;

    public String getDomainApi() {
        return domainApi;
    }

    public String getDomainDevApi() {
        return domainDevApi;
    }

    public String getDomainGeoApi() {
        return domainGeoApi;
    }

    public String getDomainDatasetApi() {
        return domainDatasetApi;
    }

    public Long getDomainTimeout() {
        return domainTimeout;
    }
}
