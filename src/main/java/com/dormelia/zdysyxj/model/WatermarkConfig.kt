/*
 * Holds the chosen watermark and writes location, coordinate and weather text into the options of
 * every watermark's view. Options are matched by exact key text, including the full-width colon.
 * Each entry owns one view for the whole process, so the written values persist wherever that view
 * is later shown.
 */
package com.dormelia.zdysyxj.model

import android.content.ContentValues
import android.util.Log

/**
 * 水印选择配置
 */
object WatermarkConfig {
    /**
     * Starts as WORK8, the only entry with isFree set to true.
     */
    var curWatermark: Watermarks = Watermarks.WORK8
    val list =  Watermarks.values()
    fun updateLocation(location: String,weather: String) {
        for (watermark in list) {
            if (watermark.view.options.isNotEmpty()) {
                for (option in watermark.view.options) {
                    if (option.key == "地点：") {
                        option.value = location
                    }
                    // Location is always overwritten, but an empty weather string keeps the
                    // previous value.
                    if(option.key == "天气：" && weather!=null&&weather!=""){
                        option.value = weather
                    }
                }
            }
        }
    }

    fun updateLongitudeAndLatitude(longitude: String,latitude: String, weather:String){
        Log.e(ContentValues.TAG,"updateLongitudeAndLatitude:"+longitude+","+latitude)
        for (watermark in list) {
            if (watermark.view.options.isNotEmpty()) {
                for (option in watermark.view.options) {
                    // Each value is written only when it is non-empty, so an empty argument leaves
                    // the earlier text in place.
                    if (option.key == "经度：" &&longitude !=null && longitude!=""){
                        option.value = longitude
                    }
                    if (option.key == "纬度：" && latitude!=null && latitude!=""){
                        option.value = latitude
                    }
                    if(option.key == "天气：" && weather!=null&&weather!=""){
                        option.value = weather
                    }
                }
            }
        }
    }
}
