/*
 * Shows the addresses near the device's position in a bottom dialog and keeps the watermark's
 * address and weather text up to date. The address list, the longitude and latitude, and the
 * weather text are stored through CacheSpUtil, which `getWeather` then reads back. On first open,
 * an address list already cached under DING_WEI is shown as it is; when none is cached, a location
 * lookup runs and its results are stored. The refresh icon always runs a new lookup and clears the
 * cached weather. Coordinates must be cached before `getWeather` runs, because it reads them from
 * the cache rather than taking them as parameters.
 */
package com.dormelia.zdysyxj.dialog

import android.app.Dialog
import android.content.ContentValues
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.dormelia.zdysyxj.App
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.adapter.LocationAdapter
import com.dormelia.zdysyxj.databinding.DialogLocationBinding
import com.dormelia.zdysyxj.model.WatermarkConfig
import com.dormelia.zdysyxj.utils.CacheSpUtil
import com.dormelia.zdysyxj.utils.LocationUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.qweather.sdk.bean.base.Code
import com.qweather.sdk.bean.weather.WeatherNowBean
import com.qweather.sdk.view.QWeather
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The listener is the caller; a dialog that the fragment manager rebuilds (no-argument
 * constructor) tells its host activity instead.
 */
class LocationDialog(private val listener: DialogInterface.OnDismissListener? = null) : DialogFragment() {

    /**
     * Inflated on first access and then reused, so `onCreateView` and `onViewCreated` work on the
     * same views.
     */
    private val binding by lazy { DialogLocationBinding.inflate(layoutInflater) }
    /**
     * Holds the address names from the most recent successful lookup; it starts empty and is
     * replaced whole, never appended to.
     */
    private val locations = mutableListOf<String>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must come before `super.onCreateDialog`, which builds the dialog with the theme set
        // here.
        setStyle(STYLE_NORMAL, R.style.Dialog)
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            dialog.window?.attributes = dialog.window?.attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.closeIv.setOnClickListener { dismiss() }

        binding.refreshIv.setOnClickListener {
            // Only a non-null result with at least one address changes anything; otherwise the tap
            // does nothing and shows no toast.
            val locationAll = LocationUtils.getInstance().getLocationAll(requireContext())
            if (locationAll != null) {
                if (locationAll.locations != null) {
                    if (locationAll.locations.size > 0) {
                        binding.locationRv.adapter = LocationAdapter(locations)
                        locations.clear()
                        locations.addAll(locationAll.locations)
                        // The coordinates are stored as strings because `getWeather` reads them
                        // back from the cache and parses them.
                        CacheSpUtil.putStringValue(
                            "longitude",
                            locationAll.longitude.toString()
                        )
                        CacheSpUtil.putStringValue(
                            "latitude",
                            locationAll.latitude.toString()
                        )
                        val gson = Gson()
                        // The JSON list stored here is what the next opening of this dialog shows
                        // instead of running a new lookup.
                        CacheSpUtil.putStringValue(CacheSpUtil.DING_WEI, gson.toJson(locationAll.locations))
                        // The first address returned is the one used on the watermark.
                        WatermarkConfig.updateLocation(locationAll.locations[0], "")
                        // A new fix asks for its own weather, not the text cached for the last one.
                        CacheSpUtil.putStringValue("weather", "")
                        // This catches only exceptions thrown while `getWeather` runs, such as
                        // `BigDecimal` rejecting a non-numeric coordinate string. The "多云" stored
                        // in that case is then reused by later calls as cached weather.
                        try {
                            getWeather()
                        } catch (e: Exception) {
                            println("获取天气失败: " + e.message)
                            CacheSpUtil.putStringValue("weather", "多云")
                        }
                        // Redraws the list after its contents were replaced.
                        binding.locationRv.adapter?.notifyDataSetChanged()

                        Toast.makeText(requireContext(), "刷新成功", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // 定位
        val locationAll = CacheSpUtil.getStringValue(CacheSpUtil.DING_WEI)
        // A non-empty cache means an earlier lookup succeeded, so the list is shown from it with
        // no new location or weather request.
        if (locationAll != "") {
            val gson = Gson()
            val locations: List<String> = gson.fromJson(
                locationAll,
                object : TypeToken<List<String>>() {}.type
            )
            if (this.locations != null) {
                // The adapter gets the list parsed from the cache; `this.locations` stays empty on
                // this path.
                binding.locationRv.adapter = LocationAdapter(locations)
            }
        } else {
            // The adapter is set before the lookup, so the list is attached even if the lookup
            // returns nothing. Unlike refresh, this path does not clear the weather cache, so any
            // stored text is reused.
            binding.locationRv.adapter = LocationAdapter(locations)
            val location = LocationUtils.getInstance().getLocationAll(requireContext())
            if (location != null) {
                if (location.locations != null) {
                    if (location.locations.size > 0) {
                        locations.clear()
                        locations.addAll(location.locations)
                        CacheSpUtil.putStringValue("longitude", location.longitude.toString())
                        CacheSpUtil.putStringValue("latitude", location.latitude.toString())
                        val gson = Gson()
                        CacheSpUtil.putStringValue(CacheSpUtil.DING_WEI, gson.toJson(location.locations))
                        WatermarkConfig.updateLocation(location.locations[0], "")
                        try {
                            getWeather()
                        } catch (e: Exception) {
                            println("获取天气失败: " + e.message)
                            CacheSpUtil.putStringValue("weather", "多云")
                        }
                        binding.locationRv.adapter?.notifyDataSetChanged()
                    }
                }
            }

        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (listener ?: activity as? DialogInterface.OnDismissListener)?.onDismiss(dialog)
    }

    /**
     * Quietly returns when either cached coordinate is missing or blank. For example, longitude
     * "116.407526" and latitude "39.904030" are rounded half-up to "116.41,39.90", with longitude
     * first, to form the query.
     */
    fun getWeather() {
        val longitude = CacheSpUtil.getStringValue("longitude")
        val latitude = CacheSpUtil.getStringValue("latitude")
        if (longitude != null && latitude != null) {
            if (longitude == "" || latitude == "") {
                return
            }
            val weatherData = CacheSpUtil.getStringValue("weather")
            // The service is queried only when no weather text is cached yet. Once any text is
            // stored, including the "多云" fallback, later calls reuse it until a refresh clears it.
            if (weatherData == null || weatherData == "") {
                val lonNumber = BigDecimal(longitude)
                val latNumber = BigDecimal(latitude)
                // 经纬度保留两位小数
                val location = lonNumber.setScale(2, RoundingMode.HALF_UP).toPlainString() +
                        "," +
                        latNumber.setScale(2, RoundingMode.HALF_UP).toPlainString()

                // 实况天气
                QWeather.getWeatherNow(App.sInstance.baseContext, location, object : QWeather.OnResultWeatherNowListener {
                    // Failures are only logged and nothing is cached, so the weather text stays
                    // blank and the next call queries again.
                    override fun onError(e: Throwable) {
                        Log.i(ContentValues.TAG, "getWeather onError: $e")
                    }

                    override fun onSuccess(weatherBean: WeatherNowBean) {
                        Log.i(ContentValues.TAG, "getWeather onSuccess: " + Gson().toJson(weatherBean))
                        if (Code.OK == weatherBean.code) {
                            val now = weatherBean.now
                            // Now data with temp "22", text "晴", windDir "东北风" and windScale "3"
                            // becomes "22℃ 晴 东北风 3级".
                            val weather = now.temp + "℃ " + now.text + " " + now.windDir + " " + now.windScale + "级"
                            CacheSpUtil.putStringValue("weather", weather)
                            // The raw cached strings are used, not the rounded ones.
                            WatermarkConfig.updateLongitudeAndLatitude(longitude, latitude, weather)
                        } else {
                            // A non-OK code also leaves the cache blank.
                            Log.i(ContentValues.TAG, "failed code: ${weatherBean.code}")
                        }
                    }
                })
            } else {
                // With cached text, blank coordinate strings are passed along with that text.
                WatermarkConfig.updateLongitudeAndLatitude("", "", weatherData)
            }
        }
    }
}
