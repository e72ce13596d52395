/*
 * Exercises LocationDialog against a controlled position and weather source. fix() sets a last
 * known GPS location and the addresses every Geocoder returns, and serve() points the
 * qweather.server system property at a local HTTP server. Opening the dialog starts an address
 * lookup and a weather request whose answers arrive off the main thread. Tests therefore poll with
 * waitFor until the 天气： option of WORK8 is filled, then compare stored option values through
 * value() or drawn rows through row(). setUp empties cached location data and the location options
 * first, and tearDown writes back every option value saved beforehand.
 */
package com.dormelia.zdysyxj.dialog

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.activity.MainActivity
import com.dormelia.zdysyxj.model.Option
import com.dormelia.zdysyxj.model.WatermarkConfig
import com.dormelia.zdysyxj.model.Watermarks
import com.dormelia.zdysyxj.utils.CacheSpUtil
import com.qweather.server.StandInServer
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [LocationDialogTest.SharedGeocoder::class])
class LocationDialogTest {

    /**
     * Robolectric's ShadowGeocoder keeps its answer per Geocoder object, and LocationUtils makes a
     * new Geocoder for every lookup, so this shadow gives every Geocoder the same addresses.
     */
    @Implements(Geocoder::class)
    class SharedGeocoder {
        /**
         * Shared by all Geocoder instances; it may be set to null to model a geocoder that finds
         * nothing.
         */
        companion object {
            var addresses: List<Address>? = emptyList()
        }

        /**
         * Returns at most maxResults of the shared addresses, or null when they are null; the
         * coordinates are ignored.
         */
        @Implementation
        protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address>? =
            addresses?.take(maxResults)
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private val looper get() = shadowOf(Looper.getMainLooper())

    // The watermark views and their options are process-wide singletons: put them back afterwards.
    private lateinit var saved: List<Pair<Option, String>>

    @Before
    fun setUp() {
        // Captures every option value of every listed watermark before anything changes, so
        // tearDown can write them back.
        saved = WatermarkConfig.list.flatMap { it.view.options }.map { it to it.value }
        // Empties the cached place list, weather and coordinates, under both spellings of the
        // coordinate keys, so nothing cached by an earlier test shows up.
        listOf("DING_WEI", "weather", "longitude", "latitude", "LATITUDE", "LONGITUDE")
            .forEach { CacheSpUtil.putStringValue(it, "") }
        // Empties the place, weather and coordinate options, so a non-empty weather later proves a
        // fresh answer arrived.
        saved.forEach { (option, _) -> if (option.key in listOf("地点：", "天气：", "经度：", "纬度：")) option.value = "" }
        serve(StandInServer.start(0))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        WatermarkConfig.curWatermark = Watermarks.WORK8
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // fix() reaches the LocationManager through the activity, so it can only run after the
        // controller is built.
        fix(31.02, 121.13, "上海市松江区" to "云栖路8号", "上海市青浦区" to "白鹤镇5号")
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        // serve() keeps whichever server is current, so this also stops the replacement when a
        // test swapped servers.
        server.stop(0)
        System.clearProperty("qweather.server")
        saved.forEach { (option, value) -> option.value = value }
    }

    private fun serve(s: HttpServer) {
        server = s
        // The port is read back from the started server, so the URL matches whatever port it was
        // bound to.
        System.setProperty("qweather.server", "http://127.0.0.1:${s.address.port}")
    }

    /** A last known GPS fix at lat/lon, for which the geocoder answers the given address lines. */
    private fun fix(lat: Double, lon: Double, vararg places: Pair<String, String>) {
        val manager = shadowOf(activity.getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon })
        // Each pair becomes an address with the lines 中国, city and street. The pair 上海市松江区 and
        // 云栖路8号 is expected in the dialog as 上海市松江区云栖路8号.
        SharedGeocoder.addresses = places.map { (city, street) ->
            Address(Locale.CHINA).apply { setAddressLine(0, "中国"); setAddressLine(1, city); setAddressLine(2, street) }
        }
    }

    /**
     * 100 ms of looper time lets the posts that follow a click or an answer run.
     */
    private fun settle() = looper.idleFor(Duration.ofMillis(100))

    /**
     * Polls up to 500 times with 10 ms of real sleep in between, about five seconds, because the
     * answers come from other threads. Each round drains the main looper first, and a met
     * condition still gets a settle() for the updates posted after it.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            looper.idle()
            if (done()) {
                settle()
                return
            }
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun openDialog(): LocationDialog {
        activity.findViewById<View>(R.id.location_btn).performClick()
        settle()
        return activity.supportFragmentManager.findFragmentByTag("LocationDialog") as LocationDialog
    }

    private fun list(dialog: LocationDialog) = dialog.requireView().findViewById<RecyclerView>(R.id.location_rv)

    private fun places(dialog: LocationDialog) = list(dialog).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.location_tv).text.toString() }
    }

    /**
     * Reads the stored option value of WORK8. row() below reads the text the watermark view shows,
     * or null when no row carries the key.
     */
    private fun value(key: String) = Watermarks.WORK8.view.options.first { it.key == key }.value

    private fun row(key: String) = Watermarks.WORK8.view.requireView().findViewWithTag<View>(key)
        ?.findViewById<TextView>(R.id.value_tv)?.text?.toString()

    @Test
    fun fixGivesPlacesWeatherAndCoordinates() {
        val dialog = openDialog()
        waitFor { value("天气：") != "" }
        assertEquals(listOf("上海市松江区云栖路8号", "上海市青浦区白鹤镇5号"), places(dialog))
        assertEquals("上海市松江区云栖路8号", value("地点："))
        // The nearest observation point to 121.13,31.02 in stubs/qweather-stations.csv.
        assertEquals("26℃ 多云 东南风 2级", value("天气："))
        // The coordinates are written as the plain decimals of the position, 121.13 and 31.02.
        assertEquals("121.13", value("经度："))
        assertEquals("31.02", value("纬度："))
    }

    @Test
    fun fixWithoutAddressStillGivesCountryAndCoordinates() {
        // A geocoder may answer null for a place with no address.
        SharedGeocoder.addresses = null
        val dialog = openDialog()
        waitFor { value("天气：") != "" }
        // With no addresses the list still holds a single entry, 中国, and the coordinates still
        // come from the position.
        assertEquals(listOf("中国"), places(dialog))
        assertEquals("121.13", value("经度："))
        assertEquals("31.02", value("纬度："))
    }

    @Test
    fun dialogIsRebuiltAfterRotation() {
        val shown = places(openDialog())
        controller.recreate()
        settle()
        val again = activity.supportFragmentManager.findFragmentByTag("LocationDialog") as LocationDialog
        // The rebuilt dialog, found again by its tag, lists the same places as before the
        // recreation.
        assertEquals(shown, places(again))
    }

    @Test
    fun pickingAPlaceShowsItOnTheWatermark() {
        val dialog = openDialog()
        waitFor { value("天气：") != "" }
        // Picking the second place writes it to the option and the watermark at once; the weather
        // and coordinates are already in place.
        list(dialog).getChildAt(1).performClick()
        assertEquals("上海市青浦区白鹤镇5号", value("地点："))
        assertEquals("上海市青浦区白鹤镇5号", row("地点："))
        assertEquals("26℃ 多云 东南风 2级", row("天气："))
        assertEquals("121.13", row("经度："))
        assertEquals("31.02", row("纬度："))
    }

    @Test
    fun refreshTakesTheNewFixAndItsWeather() {
        // A cached place list shows in the dialog before any refresh.
        CacheSpUtil.putStringValue("DING_WEI", "[\"旧地点\"]")
        // The weather of the old place, or the fallback text, is cached.
        CacheSpUtil.putStringValue("weather", "多云")
        val dialog = openDialog()
        assertEquals(listOf("旧地点"), places(dialog))
        // Both the location and the geocoder answer are replaced before refresh_iv is clicked.
        fix(39.5, 116.02, "北京市大兴区" to "兴华大街1号")
        dialog.requireView().findViewById<View>(R.id.refresh_iv).performClick()
        // Waits until the weather is neither empty nor the cached 多云, so the value seen belongs to
        // the new position.
        waitFor { value("天气：").let { it != "" && it != "多云" } }
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("北京市大兴区兴华大街1号"), places(dialog))
        assertEquals("北京市大兴区兴华大街1号", value("地点："))
        assertEquals("21℃ 晴 北风 3级", value("天气："))
        assertEquals("116.02", value("经度："))
        // 39.5 is written without a trailing zero.
        assertEquals("39.5", value("纬度："))
    }

    @Test
    fun refusedLicenceLeavesTheWeatherWorking() {
        // An expired licence makes c.java ask the licence path, which refuses; nothing new is kept.
        val sdk = app.getSharedPreferences("qweather_sdk", Context.MODE_PRIVATE)
        // 20 × 86,400,000 ms puts he_t twenty days in the past.
        sdk.edit().putString("he_l", "old").putLong("he_t", System.currentTimeMillis() - 20 * 86_400_000L).commit()
        openDialog()
        waitFor { value("天气：") != "" }
        assertEquals("26℃ 多云 东南风 2级", value("天气："))
        assertEquals("old", sdk.getString("he_l", null))
    }

    @Test
    fun serverErrorLeavesTheWatermarkAndIsLogged() {
        // The default server is stopped and replaced by one that answers every path with status
        // 500 and no body (length -1).
        server.stop(0)
        serve(HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
            start()
        })
        // Known values are written first, so the test can see that the failure leaves them
        // untouched.
        WatermarkConfig.updateLongitudeAndLatitude("120.5", "30.5", "晴")
        openDialog()
        // The failure shows only as a log line under the tag ContentValues, so the wait polls the
        // captured logs.
        waitFor { ShadowLog.getLogsForTag("ContentValues").any { it.msg.startsWith("getWeather onError") } }
        assertEquals("晴", value("天气："))
        assertEquals("120.5", value("经度："))
        assertEquals("30.5", value("纬度："))
        // No weather is cached from the failed request; setUp had emptied the key.
        assertEquals("", CacheSpUtil.getStringValue("weather"))
    }
}
