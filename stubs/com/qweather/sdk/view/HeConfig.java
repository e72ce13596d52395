// Stand-in for the QWeather SDK (com.qweather.sdk, not served): its key settings. Keys are never
// configured here, so both are null and com.qweather.sdk.b.c signs nothing.
package com.qweather.sdk.view;

public class HeConfig {
    public static String getAppKey() {
        // Always null here, unlike QWeather's HeConfig, which returns the key given to
        // HeConfig.init.
        return null;
    }

    public static String getPublicId() {
        return null;
    }
}
