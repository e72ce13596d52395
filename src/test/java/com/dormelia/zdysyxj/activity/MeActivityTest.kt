/*
 * Checks MeActivity's buttons and its local sign-in state, plus FeedbackActivity's refusal of
 * empty text. Each activity is built fresh through Robolectric's full lifecycle. Before every test
 * the stored token is cleared, so each test starts signed out, and the login test relies on that
 * for its first label.
 */
package com.dormelia.zdysyxj.activity

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.utils.CacheSpUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MeActivityTest {

    @Before
    fun signedOut() {
        CacheSpUtil.putStringValue(CacheSpUtil.TOKEN, null)
    }

    private fun me() = Robolectric.buildActivity(MeActivity::class.java).setup().get()

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * Pops the next recorded start, so two calls read two successive launches.
     */
    private fun startedClass(activity: Activity) = shadowOf(activity).nextStartedActivity.component?.className

    @Test
    fun buttonsDoTheirJobs() {
        val me = me()
        // The file sits in a subfolder of cacheDir, and the test expects cleaning to remove the
        // folder itself, not only the file.
        val junk = File(me.cacheDir, "tmp/photo.jpg").apply { parentFile!!.mkdirs(); writeText("x") }
        click(me, R.id.clean_cach_btn)
        assertFalse(junk.parentFile!!.exists())
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast())

        click(me, R.id.feedback_btn)
        assertEquals(FeedbackActivity::class.java.name, startedClass(me))
        click(me, R.id.contact_btn)
        // Both the feedback and contact buttons lead to FeedbackActivity.
        assertEquals(FeedbackActivity::class.java.name, startedClass(me))

        click(me, R.id.privacy_btn)
        val privacy = shadowOf(me).nextStartedActivity
        assertEquals(ProtocolActivity::class.java.name, privacy.component?.className)
        // The privacy button passes 2 under ProtocolActivity.TYPE; the default of 0 makes a
        // missing extra fail the check.
        assertEquals(2, privacy.getIntExtra(ProtocolActivity.TYPE, 0))

        click(me, R.id.back_iv)
        assertTrue(me.isFinishing)
    }

    @Test
    fun loginKeepsLocalStateAndExitSignsOut() {
        val me = me()
        val login = me.findViewById<Button>(R.id.login_btn)
        assertEquals("未登录，点击登录", login.text.toString())

        login.performClick()
        // Login stores a non-empty token in CacheSpUtil with no server step involved.
        assertTrue(CacheSpUtil.getStringValue(CacheSpUtil.TOKEN)!!.isNotEmpty())
        assertTrue(login.text.startsWith("已登录"))
        // A later visit shows the same signed-in account.
        assertEquals(login.text.toString(), me().findViewById<Button>(R.id.login_btn).text.toString())

        click(me, R.id.exit_btn)
        // Exit writes back an empty string rather than removing the key, and the label returns to
        // the signed-out text.
        assertEquals("", CacheSpUtil.getStringValue(CacheSpUtil.TOKEN))
        assertEquals("未登录，点击登录", login.text.toString())
    }

    @Test
    fun feedbackRefusesEmptyText() {
        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        click(feedback, R.id.commit_btn)
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isFinishing)

        // Any non-empty text is accepted, after which the activity thanks the user and finishes.
        feedback.findViewById<EditText>(R.id.content_et).setText("希望增加更多水印模板")
        click(feedback, R.id.commit_btn)
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }
}
