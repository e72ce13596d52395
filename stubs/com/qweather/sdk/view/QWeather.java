// Stand-in for the QWeather SDK (com.qweather.sdk, not served): the weather-now entry point that
// LocationDialog calls, answered by the stand-in server (see com.qweather.sdk.c.c).
package com.qweather.sdk.view;

import android.content.Context;

import com.qweather.sdk.b.WeatherNowRequest;
import com.qweather.sdk.bean.weather.WeatherNowBean;

public class QWeather {

    public interface OnResultWeatherNowListener {
        void onError(Throwable e);

        void onSuccess(WeatherNowBean weatherBean);
    }

    /** Current weather at location ("lon,lat"); the listener is called on the main thread. */
    public static void getWeatherNow(Context context, String location, OnResultWeatherNowListener listener) {
        new WeatherNowRequest(context).getWeatherNow(location, listener);
    }
}
