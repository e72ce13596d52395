// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos, not served): its image-engine
// interface, reduced to the one load the stand-in puzzle makes.
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageEngine {
    /**
     * Loads uri as a bitmap sized for width x height. Blocks until it is decoded, so it is called
     * off the main thread.
     */
    Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception;
}
