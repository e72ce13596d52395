// Stand-in for the QWeather SDK (com.qweather.sdk, not served): the weather-now request behind
// QWeather.getWeatherNow. It extends the first commit's c.java and goes through its licence step
// (which runs the domain step), its signing and its base URL.
package com.qweather.sdk.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.qweather.sdk.bean.weather.WeatherNowBean;
import com.qweather.sdk.view.QWeather;

import java.util.HashMap;
import java.util.Map;

public class WeatherNowRequest extends c {

    public WeatherNowRequest(Context context) {
        super(context);
    }

    /** Asks weather/now for location ("lon,lat"); the listener is called on the main thread. */
    public void getWeatherNow(final String location, final QWeather.OnResultWeatherNowListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        a(new a() {
            @Override
            public void a() {
                Map<String, String> params = new HashMap<>();
                params.put("location", location);
                WeatherNowRequest.this.a(params);
                com.qweather.sdk.c.c.a().a(WeatherNowRequest.this.a() + "weather/now", params, new i() {
                    @Override
                    public void a(Throwable e) {
                        main.post(() -> listener.onError(e));
                    }

                    @Override
                    public void a(String responseBody) {
                        try {
                            WeatherNowBean bean = new Gson().fromJson(responseBody, WeatherNowBean.class);
                            main.post(() -> listener.onSuccess(bean));
                        } catch (RuntimeException e) {
                            main.post(() -> listener.onError(e));
                        }
                    }
                });
            }
        });
    }
}
