/*
 * Hands EasyPhotos one shared Glide-backed engine that it asks for bitmaps of picked images at a
 * given size.
 */
package com.dormelia.zdysyxj.model

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.engine.ImageEngine

/**
 * EasyPhotos' image engine, backed by Glide. getCacheBitmap waits for Glide's decode, so it must
 * run off the main thread.
 */
class GlideEnginePhoto private constructor() : ImageEngine {

    override fun getCacheBitmap(context: Context, uri: Uri, width: Int, height: Int): Bitmap {
        // get() on the FutureTarget throws if the load fails, so a URI that cannot be decoded
        // reaches the caller as an exception, never as null.
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get()
    }

    companion object {
        private val engine = GlideEnginePhoto()

        fun getInstance(): GlideEnginePhoto = engine
    }
}
