/*
 * Drives the puzzle flow end to end. MainActivity's album picker is answered with three
 * solid-colour JPEGs, and the request that follows (code 100) is run in a real PuzzleActivity. Its
 * result is fed back, so MainActivity starts PreviewActivity with the joined file. The shadow of
 * MainActivity carries both directions: started intents are taken from its queues in order, and
 * receiveResult hands answers back. Native graphics mode is needed because the photos are really
 * encoded and the joined JPEG is really decoded and sampled.
 */
package com.dormelia.zdysyxj.activity

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import com.dormelia.zdysyxj.R
import com.huantansheng.easyphotos.ui.PuzzleActivity
import java.io.File
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PuzzleTest {
    private lateinit var main: MainActivity

    /**
     * Registers camera ids "0" and "1" and grants READ_MEDIA_IMAGES before MainActivity is built,
     * then clicks pt_iv, so each test begins with the album picker already in the
     * started-for-result queue.
     */
    @Before
    fun clickPuzzle() {
        val app = RuntimeEnvironment.getApplication()
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        cameras.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        cameras.addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics())
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.pt_iv).performClick()
    }

    /**
     * Writes a solid w by h JPEG into the cache and returns a file Uri. The name carries the size,
     * so 60 by 40 gives photo6040.jpg and the three photos of a test never overwrite one another.
     */
    private fun photo(color: Int, w: Int, h: Int): Uri {
        val file = File(main.cacheDir, "photo$w$h.jpg")
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return Uri.fromFile(file)
    }

    /**
     * Compares red, green and blue separately, allowing less than 40 per channel, because JPEG
     * encoding shifts solid colours slightly even at quality 100; alpha is not compared.
     */
    private fun assertColor(expected: Int, actual: Int) = assertTrue(
        listOf(Color::red, Color::green, Color::blue).all { abs(it(expected) - it(actual)) < 40 })

    @Test
    fun pickedPhotosAreJoinedIntoOneJpegAndPreviewed() {
        val shadow = shadowOf(main)
        val picker = shadow.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        val clip = ClipData.newRawUri("", photo(Color.RED, 60, 40))
        clip.addItem(ClipData.Item(photo(Color.GREEN, 30, 30)))
        clip.addItem(ClipData.Item(photo(Color.BLUE, 60, 20)))
        shadow.receiveResult(picker, Activity.RESULT_OK, Intent().apply { clipData = clip })
        shadowOf(Looper.getMainLooper()).idle()

        val puzzle = shadow.nextStartedActivityForResult
        assertEquals(100, puzzle.requestCode)
        val puzzleActivity = Robolectric.buildActivity(PuzzleActivity::class.java, puzzle.intent).setup().get()
        // PuzzleActivity finishes by itself once the join is done. The loop sleeps real time and
        // drains the main looper until then, and gives up after 30 seconds so the result check
        // below fails instead of hanging.
        val deadline = System.currentTimeMillis() + 30_000
        while (!puzzleActivity.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val answer = shadowOf(puzzleActivity)
        assertEquals(Activity.RESULT_OK, answer.resultCode)
        shadow.receiveResult(puzzle.intent, answer.resultCode, answer.resultIntent)

        val preview = shadow.nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, preview.component?.className)
        val file = File(preview.getParcelableExtra<Uri>("IMG_URI")!!.path!!)
        assertEquals(Environment.getExternalStorageDirectory(), file.parentFile)
        assertTrue(file.name.startsWith("AlbumBuilder") && file.name.endsWith(".jpg"))
        val joined = BitmapFactory.decodeFile(file.path)
        val w = joined.width
        // Each photo takes the full width: 40/60 + 30/30 + 20/60 of it makes twice the width.
        assertEquals(2f * w, joined.height.toFloat(), 3f)
        // With total height 2w, red spans 0 to 2w/3, green spans 2w/3 to 5w/3 and blue spans 5w/3
        // to 2w, so w/3, 7w/6 and 11w/6 are the middles of the three bands, away from the seams.
        assertColor(Color.RED, joined.getPixel(w / 2, w / 3))
        assertColor(Color.GREEN, joined.getPixel(w / 2, w * 7 / 6))
        assertColor(Color.BLUE, joined.getPixel(w / 2, w * 11 / 6))
    }

    @Test
    fun cancellingTheAlbumStartsNothing() {
        val shadow = shadowOf(main)
        val picker = shadow.nextStartedActivityForResult.intent
        // A cancelled picker returns no data, so null is passed as the result intent.
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()

        // Nothing new was started for a result. The only started activity left is the picker
        // request itself, and a second read finds the queue empty.
        assertNull(shadow.nextStartedActivityForResult)
        assertEquals(Intent.ACTION_GET_CONTENT, shadow.nextStartedActivity.action)
        assertNull(shadow.nextStartedActivity)
    }
}
