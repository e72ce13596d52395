// Stand-in for the QWeather SDK (com.qweather.sdk, not served): the settings that
// com.qweather.sdk.b.c keeps (licence, licence time, domains, domain deadline), in SharedPreferences.
package com.qweather.sdk.c;

import android.content.Context;
import android.content.SharedPreferences;

public class d {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("qweather_sdk", Context.MODE_PRIVATE);
    }

    /** The stored string, null when absent. */
    public static String a(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    /** The stored time in ms, 0 when absent (c.java unboxes the licence time into a long). */
    public static Long b(Context context, String key) {
        return preferences(context).getLong(key, 0L);
    }

    public static void a(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void a(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}
