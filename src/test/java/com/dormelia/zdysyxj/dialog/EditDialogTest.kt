/*
 * Checks the watermark edit dialog. Each test makes a chosen watermark current in WatermarkConfig,
 * builds MainActivity, opens EditDialog by clicking the watermark container, and drives rows of
 * its option list, found by their key text. Results are read both from the dialog rows and from
 * the watermark's own view, whose option rows are tagged with the option key. Tests that change an
 * option put it back themselves, and stop() resets the current watermark and automatic ticking
 * after every test.
 */
package com.dormelia.zdysyxj.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.activity.MainActivity
import com.dormelia.zdysyxj.model.WatermarkConfig
import com.dormelia.zdysyxj.model.Watermarks
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditDialogTest {

    private lateinit var controller: ActivityController<MainActivity>
    /**
     * A getter rather than a stored value, so after controller.recreate() it returns the newly
     * created activity.
     */
    private val activity get() = controller.get()

    private fun start(watermark: Watermarks) {
        WatermarkConfig.curWatermark = watermark
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun stop() {
        // The watermark views and their options are process-wide singletons.
        controller.pause().stop().destroy()
        WatermarkConfig.curWatermark = Watermarks.WORK8
        // Editing a time switches automatic ticking off on that view, so every view gets it back
        // before the next test.
        Watermarks.values().forEach { it.view.isTimeAutoChanged = true }
    }

    /**
     * Advances the main looper clock by one second, so posts and fragment transactions queued by a
     * click have run before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * The click opens the dialog through a fragment transaction that only lands after idling; the
     * cast fails if no EditDialog carries the tag.
     */
    private fun openEditDialog(): EditDialog {
        activity.findViewById<View>(R.id.container_fcv).performClick()
        idle()
        return activity.supportFragmentManager.findFragmentByTag("EditDialog") as EditDialog
    }

    /**
     * Only rows currently attached to option_rv are searched, so the key must be on a laid-out
     * row; first throws when no row has that key text.
     */
    private fun row(dialog: EditDialog, key: String): View {
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.option_rv)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.key_tv).text == key }
    }

    /** Types into the open SimpleInputDialog and confirms. */
    private fun confirm(input: Fragment, text: String) {
        input.requireView().findViewById<EditText>(R.id.content_et).setText(text)
        input.requireView().findViewById<View>(R.id.confirm_tv).performClick()
        idle()
    }

    /**
     * Yields null when the watermark view has no row tagged with the key, which is how the tests
     * see that an option is hidden.
     */
    private fun watermarkValue(watermark: Watermarks, key: String) =
        watermark.view.requireView().findViewById<View>(R.id.option_ll).findViewWithTag<View>(key)
            ?.findViewById<TextView>(R.id.value_tv)?.text?.toString()

    @Test
    fun editedTextOptionShowsOnTheWatermarkAtOnce() {
        start(Watermarks.MEETING)
        val dialog = openEditDialog()
        row(dialog, "会议主题：").findViewById<View>(R.id.forward_ll).performClick()
        idle()
        // The input for a dialog row lives in EditDialog's child fragment manager, not in the
        // activity's.
        val input = dialog.childFragmentManager.findFragmentByTag("SimpleInputDialog")!!
        assertEquals("会议主题：", input.requireView().findViewById<TextView>(R.id.title_tv).text)
        confirm(input, "安全交底会")
        // Confirming closes the input and updates both the watermark row and the dialog row
        // without reopening anything.
        assertFalse(input.isAdded)
        assertEquals("安全交底会", watermarkValue(Watermarks.MEETING, "会议主题："))
        assertEquals("安全交底会", row(dialog, "会议主题：").findViewById<TextView>(R.id.value_tv).text)
    }

    @Test
    fun dialogIsRebuiltAfterRotation() {
        start(Watermarks.MEETING)
        openEditDialog()
        controller.recreate()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("EditDialog") as EditDialog
        assertEquals("会议主题：", row(dialog, "会议主题：").findViewById<TextView>(R.id.key_tv).text)
    }

    @Test
    fun hidingAnOptionDropsItsRowAndClosingLowersTheWatermark() {
        start(Watermarks.SHANGBAN)
        val container = activity.findViewById<View>(R.id.container_fcv)
        val dialog = openEditDialog()
        // While the dialog is open the watermark container is moved upward; closing the dialog
        // puts translationY back to 0.
        assertTrue(container.translationY < 0)
        val toggle = row(dialog, "备注：").findViewById<View>(R.id.toggle_iv)
        // A selected toggle means the option is shown. Clicking it hides the option and removes
        // its row from the watermark.
        assertTrue(toggle.isSelected)
        toggle.performClick()
        idle()
        assertFalse(row(dialog, "备注：").findViewById<View>(R.id.toggle_iv).isSelected)
        assertNull(watermarkValue(Watermarks.SHANGBAN, "备注："))
        // The title row's toggle is disabled, so the title cannot be hidden this way.
        assertFalse(row(dialog, "标题：").findViewById<View>(R.id.toggle_iv).isEnabled)

        dialog.requireView().findViewById<View>(R.id.close_iv).performClick()
        idle()
        assertFalse(dialog.isAdded)
        assertEquals(0f, container.translationY)
        // Shows the remark again, since the option outlives this activity and stop() does not
        // reset it.
        Watermarks.SHANGBAN.view.options.first { it.key == "备注：" }.isShow = true
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decoding the picked picture needs real pixels
    fun pickedImageShowsAsTheBrandPicture() {
        start(Watermarks.BRAND_2)
        val dialog = openEditDialog()
        row(dialog, "品牌图片：").findViewById<View>(R.id.forward_ll).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, request.action)
        assertEquals("image/*", request.type)

        // ic_card (48x48) stands in for the picked picture; the default brand art is 96x48.
        val file = File(activity.cacheDir, "picked.png")
        activity.resources.openRawResource(R.drawable.ic_card).use { it.copyTo(file.outputStream()) }
        val uri = Uri.fromFile(file)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        idle()
        // The picked Uri is kept as the first option's value. brand_iv then holds a 48-pixel-wide
        // bitmap instead of the 96-pixel default, which shows the picked file was decoded.
        assertEquals(uri.toString(), Watermarks.BRAND_2.view.options[0].value)
        val brand = Watermarks.BRAND_2.view.requireView().findViewById<ImageView>(R.id.brand_iv)
        assertEquals(48, (brand.drawable as BitmapDrawable).bitmap.width)
        assertEquals(View.VISIBLE, row(dialog, "品牌图片：").findViewById<View>(R.id.card_iv).visibility)
        // Clears the picked picture again, because the option outlives the activity.
        Watermarks.BRAND_2.view.options[0].value = ""
    }

    @Test
    fun editedTimeStopsTheTickAndEmptyInputIsRefused() {
        start(Watermarks.SHANGBAN)
        val view = Watermarks.SHANGBAN.view
        val time = view.requireView().findViewById<TextView>(R.id.time_tv)
        time.performClick()
        idle()
        // Clicking time_tv opens the input in the activity's own fragment manager rather than
        // inside EditDialog.
        val input = activity.supportFragmentManager.findFragmentByTag("SimpleInputDialog")!!
        // Empty text is refused with a toast; the input stays open and the clock keeps ticking.
        confirm(input, "")
        assertEquals("内容为空", ShadowToast.getTextOfLatestToast())
        assertTrue(input.isAdded)
        assertTrue(view.isTimeAutoChanged)

        confirm(input, "08:30")
        // A confirmed time switches automatic ticking off, so the later onTimeChange leaves 08:30
        // in place.
        assertFalse(view.isTimeAutoChanged)
        view.onTimeChange()
        assertEquals("08:30", time.text.toString())
    }

    @Test
    fun hiddenTimeRowOnBrandAndCardKeepsTheClockTicking() {
        for (watermark in listOf(Watermarks.BRAND, Watermarks.CARD)) {
            // The first round has no controller yet; later rounds destroy the previous activity
            // before building the next.
            if (::controller.isInitialized) controller.pause().stop().destroy()
            start(watermark)
            val dialog = openEditDialog()
            row(dialog, "时间：").findViewById<View>(R.id.toggle_iv).performClick()
            idle()
            // A tick while the time row is hidden must not bring the row back.
            watermark.view.onTimeChange()
            assertNull(watermarkValue(watermark, "时间："))

            row(dialog, "时间：").findViewById<View>(R.id.toggle_iv).performClick()
            idle()
            watermark.view.onTimeChange()
            // Once shown again, the row gets the current time on the next tick: a four-digit year,
            // month and day joined by dots, a space, then hours and minutes.
            assertTrue(watermarkValue(watermark, "时间：")!!.matches(Regex("""\d{4}\.\d{2}\.\d{2} \d{2}:\d{2}""")))
        }
    }

    @Test
    fun confirmedTimeOptionEditStaysAfterATick() {
        start(Watermarks.MEETING)
        val dialog = openEditDialog()
        row(dialog, "时间：").findViewById<View>(R.id.forward_ll).performClick()
        idle()
        // A value confirmed for the time row in the dialog must survive the tick that follows.
        confirm(dialog.childFragmentManager.findFragmentByTag("SimpleInputDialog")!!, "2026.12.01 08:00")
        Watermarks.MEETING.view.onTimeChange()
        assertEquals("2026.12.01 08:00", watermarkValue(Watermarks.MEETING, "时间："))
    }
}
