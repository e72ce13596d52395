/*
 * commitImage takes a snapshot of the view's picture and filter, and savePicture writes that
 * snapshot. A filter chosen after the commit therefore does not change the saved file. The single
 * engine lives in the companion, and each Builder().build call replaces it.
 */
package com.dormelia.zdysyxj.filter.utils

import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.dormelia.zdysyxj.filter.base.MagicImageView
import kotlin.concurrent.thread

/**
 * Saves what a MagicImageView shows. Builder().build(view) makes the engine that getInstance()
 * returns from then on.
 */
class MagicEngine private constructor(private val view: MagicImageView) {

    private var picture: Bitmap? = null
    private var filterType = MagicFilterType.NONE

    /** Takes the filtered picture the view shows now; savePicture writes this one. */
    fun commitImage() {
        picture = view.picture
        filterType = view.filterType
    }

    /**
     * Writes the committed picture as a PNG to [uri] on a worker thread (nothing when uri is null),
     * then calls [callback] on the main thread with the filter of that picture.
     */
    fun savePicture(uri: Uri?, callback: (MagicFilterType) -> Unit) {
        thread {
            // With a null uri nothing is opened; the stream is closed by use after compress.
            uri?.let { view.context.contentResolver.openOutputStream(it) }?.use {
                picture?.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            // The callback is posted to the main thread even when nothing was written, e.g. for a
            // null uri or when commitImage was never called.
            Handler(Looper.getMainLooper()).post { callback(filterType) }
        }
    }

    class Builder {
        fun build(view: MagicImageView): MagicEngine = MagicEngine(view).also { instance = it }
    }

    companion object {
        private var instance: MagicEngine? = null

        /**
         * Throws NullPointerException until Builder().build has run at least once.
         */
        fun getInstance(): MagicEngine = instance!!
    }
}
