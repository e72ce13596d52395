// Stand-in for the QWeather SDK (com.qweather.sdk, not served): the response callback of its HTTP
// client com.qweather.sdk.c.c, as com.qweather.sdk.b.c uses it.
package com.qweather.sdk.b;

public interface i {
    /** The request failed: no answer, or an HTTP status other than 2xx. */
    void a(Throwable e);

    /** The response body. */
    void a(String responseBody);
}
