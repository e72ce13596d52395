/*
 * Tests PreviewActivity: saving the composed frame to MediaStore, cropping through uCrop, swapping
 * the shown image from the album or ImageFilterActivity, asking for image read access, and
 * removing the watermark fragment on back. Test images are solid-colour JPEGs in cacheDir, passed
 * as file uris. Every activity is built through start() so closeActivities can destroy it
 * afterwards. Slow asynchronous steps such as saving and uCrop's loading are awaited with
 * idleUntil, which advances the main looper while real time passes.
 */
package com.dormelia.zdysyxj.activity

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.model.WatermarkConfig
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.view.UCropView
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every activity built by a test, uCrop's included, so the After hook closes them all.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    /** The watermark fragment is a process-wide singleton: destroying its host frees it. */
    @After
    fun closeActivities() = controllers.forEach { it.close() }

    /**
     * A single colour means any sampled pixel has a known value, give or take JPEG loss.
     */
    private fun image(name: String, w: Int, h: Int, colour: Int): Uri {
        val file = File(app.cacheDir, name)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return Uri.fromFile(file)
    }

    private fun <A : Activity> start(type: Class<A>, intent: Intent): A =
        Robolectric.buildActivity(type, intent).also { controllers += it }.setup().get()

    private fun open(uri: Uri) = start(PreviewActivity::class.java, PreviewActivity.createIntent(app, uri))

    /**
     * Polls for up to 20 s, advancing the main looper 20 ms and sleeping 20 ms each round, so
     * results posted from background threads get run. On timeout check() throws
     * IllegalStateException.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /**
     * The intrinsic width of the drawable is the width of the bitmap now shown, which tells the
     * tests which image is loaded.
     */
    private fun shownWidth(activity: Activity) =
        activity.findViewById<ImageView>(R.id.img_iv).drawable.intrinsicWidth

    /**
     * Each colour channel may differ by at most 39 to allow for JPEG loss; alpha is not compared.
     */
    private fun near(expected: Int, actual: Int) =
        listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(expected) - it(actual)) < 40 }

    @Test
    fun saveWritesTheComposedFrameAsJpeg() {
        val photo = Color.rgb(220, 30, 30)
        val preview = open(image("photo.jpg", 300, 200, photo))
        val code = preview.findViewById<TextView>(R.id.fwm_tv).text.toString()
        // The code shown in fwm_tv must be exactly 12 letters or digits; the code itself serves as
        // the failure message.
        assertTrue(code, code.matches(Regex("[A-Za-z0-9]{12}")))
        val watermark = WatermarkConfig.curWatermark.view.requireView()
        // Painting the watermark blue gives it a colour the red photo lacks, so it can be found in
        // the saved image.
        watermark.setBackgroundColor(Color.BLUE)

        click(preview, R.id.save_btn)
        idleUntil { ShadowToast.getTextOfLatestToast() == "保存成功" }

        // Robolectric's own media store provider holds the entry and its file.
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val columns = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH)
        val saved = preview.contentResolver.query(images, columns, null, null, null)!!.use {
            assertTrue(it.moveToLast())
            assertEquals("image/jpeg", it.getString(1))
            assertEquals("Pictures", it.getString(2))
            // moveToLast picks the newest row, which is the save just made.
            preview.contentResolver.openInputStream(ContentUris.withAppendedId(images, it.getLong(0)))!!.use(BitmapFactory::decodeStream)
        }
        val frame = preview.findViewById<View>(R.id.preview_fl)
        // The saved bitmap has the preview frame's exact size, so view coordinates map straight
        // onto saved pixels.
        assertEquals(frame.width, saved.width)
        assertEquals(frame.height, saved.height)
        val img = preview.findViewById<View>(R.id.img_iv)
        // Three pixels below the top centre of the image view still lands inside the photo.
        assertTrue(near(photo, saved.getPixel(img.left + img.width / 2, img.top + 3)))
        val fcv = watermark.parent as View
        // The watermark's left and top are relative to its container, so the container's offset is
        // added to reach frame coordinates.
        assertTrue(near(Color.BLUE, saved.getPixel(fcv.left + watermark.left + 3, fcv.top + watermark.top + 3)))
    }

    @Test
    fun cropShowsTheSmallerCroppedImageAndErrorsAsToast() {
        val preview = open(image("wide.jpg", 300, 200, Color.GREEN))
        val before = shownWidth(preview)
        click(preview, R.id.ucrop_btn)
        val request = shadowOf(preview).nextStartedActivityForResult.intent
        assertEquals(UCropActivity::class.java.name, request.component?.className)

        // The request is launched as a real UCropActivity so an actual crop is written.
        val crop = start(UCropActivity::class.java, request)
        val cropView = crop.findViewById<UCropView>(com.yalantis.ucrop.R.id.ucrop)
        // Waits until uCrop has loaded the bitmap and its view has fully faded in.
        idleUntil { cropView.cropImageView.viewBitmap != null && cropView.alpha == 1f }
        // uCrop's own ratio bar: the first entry is 1:1.
        crop.findViewById<ViewGroup>(com.yalantis.ucrop.R.id.layout_aspect_ratio).getChildAt(0).performClick()
        shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop)
        idleUntil { crop.isFinishing }

        // Hands uCrop's own result code and intent back to the preview, as the framework would.
        shadowOf(preview).receiveResult(request, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        // A 1:1 crop of the 300x200 image can be at most 200 wide, so the shown width must shrink.
        assertTrue(shownWidth(preview) < before)

        shadowOf(preview).receiveResult(request, UCrop.RESULT_ERROR, Intent().putExtra(UCrop.EXTRA_ERROR, Throwable("坏图")))
        assertEquals("坏图", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun albumAndFilterReplaceTheShownImage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val first = image("first.jpg", 300, 200, Color.RED)
        val preview = open(first)
        click(preview, R.id.album_btn)
        val pick = shadowOf(preview).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        // The picked 50x80 image replaces the shown one, and its width proves the swap.
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, Intent().setData(image("picked.jpg", 50, 80, Color.BLUE)))
        assertEquals(50, shownWidth(preview))

        click(preview, R.id.lvjing_bt)
        val filter = shadowOf(preview).nextStartedActivityForResult.intent
        assertEquals(ImageFilterActivity::class.java.name, filter.component?.className)
        // The filter receives the uri the preview was opened with, even after the album pick.
        assertEquals(first, filter.getParcelableExtra<Uri>("imageUrl"))
        val filtered = image("filtered.jpg", 120, 90, Color.GRAY)
        // The filtered result carries its uri in the filtered_image_uri extra, and the 120-pixel
        // width shows it was loaded.
        shadowOf(preview).receiveResult(filter, Activity.RESULT_OK, Intent().putExtra("filtered_image_uri", filtered))
        assertEquals(120, shownWidth(preview))
    }

    @Test
    fun albumAsksForReadAccessThenOpensThePicker() {
        val preview = open(image("ask.jpg", 30, 20, Color.RED))
        click(preview, R.id.album_btn)
        val request = shadowOf(preview).lastRequestedPermission
        // Without the grant, the album button first requests READ_MEDIA_IMAGES; the picker only
        // opens once the result reports it granted.
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        preview.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(Intent.ACTION_PICK, shadowOf(preview).nextStartedActivityForResult?.intent?.action)
    }

    @Test
    fun backRemovesTheWatermarkAndFinishes() {
        val preview = open(image("back.jpg", 30, 20, Color.RED))
        val watermark = WatermarkConfig.curWatermark.view
        assertTrue(watermark.isAdded)
        click(preview, R.id.back_iv)
        // Drains the main looper so any pending fragment transaction runs before isAdded is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(watermark.isAdded)
        assertTrue(preview.isFinishing)
    }
}
