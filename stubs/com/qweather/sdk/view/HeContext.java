// Stand-in for the QWeather SDK (com.qweather.sdk, not served): the application context that
// com.qweather.sdk.b.c keeps.
package com.qweather.sdk.view;

import android.content.Context;

public class HeContext {
    public static Context context;
}
