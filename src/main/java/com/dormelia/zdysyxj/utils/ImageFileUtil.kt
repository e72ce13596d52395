/*
 * Helpers for saving pictures. getImgUri creates a shared-storage image entry to write into, and
 * the SDK check decides whether that entry can be placed in the Pictures folder. captureView turns
 * what a view shows into a bitmap.
 */
package com.dormelia.zdysyxj.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View

object ImageFileUtil {

    /**
     * P is API 28, so this is true from API 29 up, the level where the media store gained
     * RELATIVE_PATH.
     */
    fun isSdkHigherThan28(): Boolean {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P
    }

    /**
     * A new image entry (JPEG unless told otherwise) in the shared Pictures collection; null if the
     * media store refuses it.
     */
    fun getImgUri(context: Context, fileName: String, mimeType: String = "image/jpeg"): Uri? {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
        if (isSdkHigherThan28()) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        return context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    /**
     * The view as it is laid out now, drawn into a bitmap of its size.
     */
    fun captureView(view: View): Bitmap {
        // A view that has not been laid out has width or height 0, and createBitmap throws on
        // that, so call this only after layout.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
