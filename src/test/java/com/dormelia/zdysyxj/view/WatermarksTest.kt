/*
 * Checks the watermark catalogue through MainActivity. One test shows every Watermarks entry in
 * the container in turn and compares its rows and clock with its options. The others check the
 * WatermarkDialog tabs for their content, for the marking of the picked entry, and for surviving
 * recreation. Each test starts with WORK8 current, and the activity is destroyed afterwards.
 */
package com.dormelia.zdysyxj.view

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.activity.MainActivity
import com.dormelia.zdysyxj.enums.CategoryTypes
import com.dormelia.zdysyxj.model.WatermarkConfig
import com.dormelia.zdysyxj.model.Watermarks
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class WatermarksTest {

    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()

    @Before
    fun start() {
        WatermarkConfig.curWatermark = Watermarks.WORK8
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun stop() {
        // The watermark views are process-wide singletons: destroying the activity frees them.
        controller.pause().stop().destroy()
        WatermarkConfig.curWatermark = Watermarks.WORK8
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun everyWatermarkOpensItsOwnViewInTheContainer() {
        val container = activity.findViewById<ViewGroup>(R.id.container_fcv)
        val all = Watermarks.values()
        // Every entry must have a view of its own class; two entries sharing a class would shrink
        // the set.
        assertEquals(all.size, all.map { it.view.javaClass }.toSet().size)
        for (watermark in all) {
            // onItemClick is called directly, without the dialog, to switch the watermark that is
            // shown.
            activity.onItemClick(watermark)
            idle()
            val root = watermark.view.requireView()
            assertSame(container, root.parent)
            watermark.view.options.firstOrNull { it.key == "标题：" }?.let {
                assertEquals(it.value, root.findViewById<TextView>(R.id.title_tv).text.toString())
            }
            val rows = root.findViewById<ViewGroup>(R.id.option_ll)
            for (option in watermark.view.options) {
                val row = rows.findViewWithTag<View>(option.key)
                when {
                    // Options that cannot be hidden, or are hidden, have no tagged row in
                    // option_ll.
                    !option.hidable || !option.isShow -> assertEquals(null, row)
                    // Time, weather and coordinate rows are skipped, since their text is written
                    // by ticks and location updates rather than taken from the option value.
                    option.key in listOf("时间：", "天气：", "经度：", "纬度：") -> Unit
                    else -> assertEquals(watermark.name, option.value,
                        row.findViewById<TextView>(R.id.value_tv).text.toString())
                }
            }
            // The clock is either time_tv or the 时间： row; a tick writes the current time.
            val time = root.findViewById<TextView>(R.id.time_tv)
                ?: rows.findViewWithTag<View>("时间：")?.findViewById<TextView>(R.id.value_tv)
            assertNotNull(watermark.name, time)
            // The text is cleared first, so a match proves the tick wrote it; it must end in hours
            // and minutes.
            time!!.text = ""
            watermark.view.onTimeChange()
            assertTrue(watermark.name, time.text.matches(Regex(".*\\d{2}:\\d{2}")))
        }
    }

    @Test
    fun tabListsItsCategoryAndPickingAnEntryMarksIt() {
        activity.findViewById<View>(R.id.watermark_btn).performClick()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("WatermarkDialog") as DialogFragment
        val tabs = dialog.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // Tabs follow CategoryTypes order, so a category's ordinal is its tab index.
        assertEquals(CategoryTypes.values().map { it.categoryTypeName },
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        tabs.getTabAt(CategoryTypes.HW.ordinal)!!.select()
        idle()
        // The tab's page fragment is found in the dialog's child manager by the tag f followed by
        // the tab index.
        val list = dialog.childFragmentManager.findFragmentByTag("f${CategoryTypes.HW.ordinal}")!!
            .requireView().findViewById<RecyclerView>(R.id.tab_rv)
        val items = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("清扫保洁", "市政绿化", "环卫巡查", "设施保养"),
            items.map { it.findViewById<TextView>(R.id.name_tv).text.toString() })

        items[1].performClick()
        idle()
        assertSame(Watermarks.SZLH, WatermarkConfig.curWatermark)
        assertSame(activity.findViewById<View>(R.id.container_fcv), Watermarks.SZLH.view.requireView().parent)
        // A changed row is rebound in a new holder, so the rows are looked up again.
        val rebound = (0 until 4).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        // Only the picked second row shows its cover.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE, View.GONE),
            rebound.map { it.findViewById<View>(R.id.cover_ll).visibility })

        // The edit button on the picked row opens EditDialog on the activity.
        rebound[1].findViewById<View>(R.id.edit_btn).performClick()
        idle()
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("EditDialog"))
    }

    @Test
    fun dialogAndTabsAreRebuiltAfterRotation() {
        activity.findViewById<View>(R.id.watermark_btn).performClick()
        idle()
        controller.recreate()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("WatermarkDialog") as DialogFragment
        // In the rebuilt dialog the HOT tab's list has one row per watermark whose hotFlag is "1".
        val list = dialog.childFragmentManager.findFragmentByTag("f${CategoryTypes.HOT.ordinal}")!!
            .requireView().findViewById<RecyclerView>(R.id.tab_rv)
        val hot = Watermarks.values().filter { it.hotFlag == "1" }
        assertEquals(hot.size, list.adapter!!.itemCount)
        list.getChildAt(1).performClick()
        idle()
        // The rows follow the order of Watermarks.values(), so the second row picks hot[1].
        assertSame(hot[1], WatermarkConfig.curWatermark)
        assertSame(activity.findViewById<View>(R.id.container_fcv), hot[1].view.requireView().parent)
    }
}
