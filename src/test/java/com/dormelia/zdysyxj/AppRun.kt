/*
 * A screenshot run with no assertions: one test method starts the app, lets it settle, and draws
 * the screen into a PNG. The server is stopped in finally whether or not startup or capture
 * throws.
 */
package com.dormelia.zdysyxj

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.dormelia.zdysyxj.activity.LauncherActivity
import com.qweather.server.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app under Robolectric, its host here, the way a launcher does: builds LauncherActivity,
 * starts it and lets the main looper run, with the QWeather stand-in server from stubs/ running on
 * loopback. Then writes what the screen shows (the activity and any dialog over it) to
 * target/screen.png. Run with: mvn test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppRun {

    @Test
    fun run() {
        // Port 0 lets the system choose a free port; the port actually bound is read back from
        // server.address for the property below.
        val server = StandInServer.start(0)
        // Set before the activity is built, so anything that reads qweather.server during startup
        // sees the loopback address.
        System.setProperty("qweather.server", "http://127.0.0.1:${server.address.port}")
        try {
            val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            // 30 steps of 100 ms move the paused main looper's clock on by 3 s in all, running
            // work posted or delayed into that span.
            repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
            val screen = activity.window.decorView
            // The qualifiers give 360x640 dp at xhdpi (2x), so the screen the decor view is laid
            // out on is 720x1280 pixels.
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            screen.draw(canvas)
            // A dialog has its own window, which screen.draw does not include. So only the newest
            // dialog that is still showing is measured to the screen width, at most the screen
            // height, and drawn over the activity.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
                dialog.measure(
                    View.MeasureSpec.makeMeasureSpec(screen.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.height, View.MeasureSpec.AT_MOST)
                )
                // dialog.height is valid only after this layout, and the centering below depends
                // on it.
                dialog.layout(0, 0, dialog.measuredWidth, dialog.measuredHeight)
                // An alpha of 0x80, which is 128 of 255, dims everything drawn so far by about
                // half before the dialog goes on top.
                canvas.drawARGB(0x80, 0, 0, 0)
                // Centers the dialog vertically: for example, a 400 px dialog on a 1280 px screen
                // is drawn from y = 440.
                canvas.translate(0f, (screen.height - dialog.height) / 2f)
                dialog.draw(canvas)
            }
            // A relative path, so the file goes under target in the working directory, which must
            // already exist or FileOutputStream throws.
            FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Wrote target/screen.png (${bitmap.width}x${bitmap.height}) from ${activity.javaClass.simpleName}")
        } finally {
            // Runs even when startup or capture fails, so the port is released after every run.
            server.stop(0)
        }
    }
}
