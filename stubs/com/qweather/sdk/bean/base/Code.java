// Stand-in for the QWeather SDK (com.qweather.sdk, not served): the answer code of its beans, as
// LocationDialog compares it (Code.OK is the server's "200").
package com.qweather.sdk.bean.base;

import com.google.gson.annotations.SerializedName;

public enum Code {
    @SerializedName("200")
    OK
}
