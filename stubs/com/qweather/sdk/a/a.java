// Stand-in for the QWeather SDK (com.qweather.sdk, not served): its dev-mode switch, read by
// com.qweather.sdk.b.c to choose between the dev and the production hosts.
package com.qweather.sdk.a;

public class a {
    /** Dev mode; off, so c.java builds the production paths. */
    public static boolean a = false;
}
