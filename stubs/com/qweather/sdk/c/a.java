// Stand-in for the QWeather SDK (com.qweather.sdk, not served): the device facts that
// com.qweather.sdk.b.c sends with its licence request, as plain local values.
package com.qweather.sdk.c;

import android.content.Context;
import android.provider.Settings;

public class a {
    /** Device id: the Android id, which may be empty (c.java then uses mac + ssid). */
    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Wi-Fi MAC: the value Android hands to apps. */
    public static String a() {
        return "02:00:00:00:00:00";
    }

    /** SSID: unknown. */
    public static String b(Context context) {
        return "<unknown ssid>";
    }

    /** Carrier: none. */
    public static String c(Context context) {
        return "";
    }
}
