/*
 * Robolectric tests for the filter screen. start() writes a tiny PNG, opens ImageFilterActivity on
 * it, and hands the bitmap straight to the MagicImageView. The tests then click category tags and
 * list entries to match labels with MagicFilterType values, apply every type to compare their
 * pixels, and save through the Media provider to check that the returned PNG holds the filtered
 * pixels.
 */
package com.dormelia.zdysyxj.activity

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormelia.zdysyxj.R
import com.dormelia.zdysyxj.filter.base.MagicImageView
import com.dormelia.zdysyxj.filter.utils.MagicFilterType
import com.dormelia.zdysyxj.filter.utils.MagicFilterType.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * NATIVE graphics mode gives Bitmap and Canvas real pixel storage and drawing, which the pixel
 * comparisons here depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageFilterActivityTest {

    /** The host's media store for the save: each new entry is a file in the cache folder. */
    class Media : ContentProvider() {
        /**
         * Nothing to prepare; returning true marks the provider as ready.
         */
        override fun onCreate() = true
        /**
         * Returns a file URI in the cache folder named after DISPLAY_NAME, without creating the
         * file; writing through that file URI creates it. A missing DISPLAY_NAME throws through
         * the !!.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.fromFile(
            File(context!!.cacheDir, values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)))
        /**
         * The remaining operations do nothing: no cursor, no type, and 0 rows changed.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * The filter that each label must select. A label not in this map must be the exact name of a
     * MagicFilterType constant, and the label TOASTER is expected to select TOASTER2.
     */
    private val names = mapOf(
        "原图" to NONE, "淡青" to FAIRYTALE, "日出" to SUNRISE, "日落" to SUNSET, "白猫" to WHITECAT,
        "黑猫" to BLACKCAT, "美白" to SKINWHITEN, "健康" to HEALTHY, "甜品" to SWEETS, "浪漫" to ROMANCE,
        "樱花" to SAKURA, "温暖" to WARM, "复古" to ANTIQUE, "怀旧" to NOSTALGIA, "溪静" to CALM,
        "拿铁" to LATTE, "柔美" to TENDER, "冰冷" to COOL, "祖母绿" to EMERALD, "毕青" to EVERGREEN,
        "蜡笔" to CRAYON, "素描" to SKETCH, "马罗" to AMARO, "布兰" to BRANNAN, "TOASTER" to TOASTER2
    )
    /**
     * A 3x1 image of three distinct colours, warm, cool and near-black, so that filters shifting
     * tones in different ways give different results even on three pixels.
     */
    private val source = Bitmap.createBitmap(
        intArrayOf(Color.rgb(200, 120, 60), Color.rgb(60, 140, 200), Color.rgb(30, 30, 30)), 3, 1,
        Bitmap.Config.ARGB_8888
    )

    private fun start(): ImageFilterActivity {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.cacheDir, "in.png")
        // Encoded losslessly, so the file behind the imageUrl extra holds exactly the source
        // pixels.
        file.outputStream().use { source.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The extra is the Uri itself as a Parcelable, not a string.
        val intent = Intent(app, ImageFilterActivity::class.java).putExtra("imageUrl", Uri.fromFile(file))
        // setup() takes the activity through create, start, resume and becoming visible before the
        // bitmap is replaced below.
        val a = Robolectric.buildActivity(ImageFilterActivity::class.java, intent).setup().get()
        // Robolectric's MediaStore.Images.Media.getBitmap gives a blank 100x100 bitmap whatever the
        // URI, so the picture is handed to the view as onCreate does with a decoded one.
        a.findViewById<MagicImageView>(R.id.image_edit_magic_imageview).setImageBitmap(source)
        return a
    }

    /**
     * Row-major ARGB ints with a stride equal to the width; the 3x1 source gives exactly 3 values.
     */
    private fun pixels(b: Bitmap) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }

    private fun label(item: View) = item.findViewById<TextView>(R.id.filter_name).text.toString()

    /**
     * Looks the view up by its string tag anywhere in the window; the tests pass the tags 100 to
     * 104.
     */
    private fun click(a: Activity, tag: String) = a.window.decorView.findViewWithTag<View>(tag).performClick()

    /** Every entry of the list shown now, laid out wide enough for all of them to exist. */
    private fun items(a: Activity): List<View> {
        val rv = a.findViewById<RecyclerView>(R.id.filter_rv)
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the !! below relies on 9000 px covering every item of the category.
        rv.measure(MeasureSpec.makeMeasureSpec(9000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY))
        rv.layout(0, 0, 9000, 200)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun everyEntryAppliesTheFilterItsLabelNames() {
        val a = start()
        val view = a.findViewById<MagicImageView>(R.id.image_edit_magic_imageview)
        // Captured before any tag click and later compared with the list after clicking 100, which
        // shows that category 100 is the one open at start.
        val opening = items(a).map(::label)
        val applied = mutableSetOf<MagicFilterType>()
        // The five category tags are clicked in order, each replacing the list shown.
        for (tag in 100..104) {
            click(a, "$tag")
            val items = items(a)
            if (tag == 100) assertEquals(opening, items.map(::label))
            for (item in items) {
                item.performClick()
                // An unmapped label that is not a constant name makes valueOf throw
                // IllegalArgumentException, which fails the test.
                val expected = names[label(item)] ?: MagicFilterType.valueOf(label(item))
                // The message names the category and the label, so a failure points at the entry
                // concerned.
                assertEquals("category $tag, ${label(item)}", expected, view.filterType)
                // Kept in a set, so a filter offered under several categories counts once.
                applied += expected
            }
        }
        // Passes only when all five categories together select exactly 42 different filter types.
        assertEquals(42, applied.size)
    }

    @Test
    fun eachFilterHasItsOwnPixelsAndNoneLeavesThem() {
        val view = start().findViewById<MagicImageView>(R.id.image_edit_magic_imageview)
        // Applies every constant in declaration order and copies the resulting pixels, so
        // results[i] belongs to the constant whose ordinal is i.
        val results = MagicFilterType.values().map { view.setFilter(it); pixels(view.picture!!).toList() }
        // NONE must leave the picture exactly as the source.
        assertEquals(pixels(source).toList(), results[NONE.ordinal])
        // The set has as many entries as there are constants only if no two filters give identical
        // pixels on this image.
        assertEquals(MagicFilterType.values().size, results.toSet().size)
    }

    @Test
    fun saveReturnsAPngOfTheFilteredPixels() {
        // Registers Media under the media store's authority media, so inserts into MediaStore URIs
        // during the save reach it.
        Robolectric.setupContentProvider(Media::class.java, "media")
        val a = start()
        // Opens category 102 and picks its second entry; the final assert checks that this entry
        // does change the pixels.
        click(a, "102")
        items(a)[1].performClick()
        // The pixels on screen before saving, which the saved PNG must decode back to exactly.
        val shown = pixels(a.findViewById<MagicImageView>(R.id.image_edit_magic_imageview).picture!!)
        val progress = a.findViewById<View>(R.id.image_filter_layout)
        a.findViewById<View>(R.id.filter_edit_save).performClick()
        // The progress layout is already visible right after the click, before the save has
        // finished.
        assertEquals(View.VISIBLE, progress.visibility)
        // Polls for up to 15 s: idle() runs main-looper work posted by the save, and the 50 ms
        // sleep gives other threads time to run.
        val end = System.currentTimeMillis() + 15000
        while (!a.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The loop may also end on the timeout, so these asserts are the ones that fail if the
        // save never completed.
        assertEquals(View.GONE, progress.visibility)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val uri = shadowOf(a).resultIntent.getParcelableExtra<Uri>("filtered_image_uri")!!
        val bytes = a.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        // A PNG starts with the byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3 read
        // PNG.
        assertEquals("PNG", String(bytes, 1, 3))
        // PNG is lossless, so the decoded pixels must match the shown ones exactly.
        assertArrayEquals(shown, pixels(BitmapFactory.decodeByteArray(bytes, 0, bytes.size)))
        // Rules out a pass where no filter took effect and both sides simply equal the source.
        assertFalse(shown.contentEquals(pixels(source)))
    }
}
