/*
 * Drives LauncherActivity through its first-start agreement dialog and checks three outcomes.
 * Accepting stores the accepted flag in CacheSpUtil and hands off to MainActivity. Refusing
 * finishes with nothing started and the flag still false, and a stored flag skips the dialog
 * entirely. Each test builds a fresh launcher through start(), so the dialog is already on screen
 * when the test begins. The last test follows both agreement links into ProtocolActivity, built
 * from the intent the launcher actually recorded.
 */
package com.dormelia.zdysyxj.activity

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.utils.CacheSpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    @Before
    fun notAccepted() {
        // CacheSpUtil keeps its preferences across tests, so each test starts from a first start.
        CacheSpUtil.putBooleanValue(CacheSpUtil.HAVE_PROTOCOL_ACCEPTED, false)
    }

    /**
     * setup() runs create, start, post-create, resume and visible in order, so a dialog shown
     * during any of these is showing when this returns.
     */
    private fun start() = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

    @Test
    fun firstStartShowsDialogAndAcceptOpensMain() {
        val launcher = start()
        // This is the most recent dialog Robolectric has recorded; in laterStartSkipsDialog it is
        // null because nothing was shown.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.accept_btn).performClick()

        assertTrue(CacheSpUtil.getBooleanValue(CacheSpUtil.HAVE_PROTOCOL_ACCEPTED))
        // nextStartedActivity pops the recorded intent, so a second read in the same test would
        // see the next start or null.
        assertEquals(MainActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component?.className)
        assertTrue(launcher.isFinishing)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun refuseFinishesWithoutMain() {
        val launcher = start()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.refuse_btn).performClick()

        assertTrue(launcher.isFinishing)
        assertNull(shadowOf(launcher).nextStartedActivity)
        assertFalse(CacheSpUtil.getBooleanValue(CacheSpUtil.HAVE_PROTOCOL_ACCEPTED))
    }

    @Test
    fun laterStartSkipsDialog() {
        CacheSpUtil.putBooleanValue(CacheSpUtil.HAVE_PROTOCOL_ACCEPTED, true)
        val launcher = start()

        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component?.className)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun agreementLinksOpenTheirTexts() {
        val launcher = start()
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.content_tv).text as Spanned
        // getSpans gives no guaranteed order, so sorting by start offset lines the spans up with
        // the titles listed below, user agreement first.
        val spans = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(
            listOf("《用户协议》", "《隐私政策》"),
            spans.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() }
        )

        listOf("用户协议", "隐私政策").forEachIndexed { i, title ->
            spans[i].onClick(View(launcher))
            // The intent recorded by the span click is used as is, so the page checks the extras
            // the launcher really sends rather than a hand-built intent.
            val page = Robolectric.buildActivity(
                ProtocolActivity::class.java, shadowOf(launcher).nextStartedActivity
            ).setup().get()
            assertEquals(title, page.findViewById<TextView>(R.id.title_tv).text.toString())
            // Each shipped text opens with its own title line.
            assertTrue(page.findViewById<TextView>(R.id.content_tv).text.startsWith("$title\n"))
            page.findViewById<View>(R.id.back_iv).performClick()
            assertTrue(page.isFinishing)
        }
    }
}
