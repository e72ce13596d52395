/*
 * Creates a PNG entry for filter code through ImageFileUtil, with the MIME type fixed.
 */
package com.dormelia.zdysyxj.filter.utils

import android.content.Context
import android.net.Uri
import com.dormelia.zdysyxj.utils.ImageFileUtil

object BaseUtil {

    /** A new PNG entry named [fileName] in the shared Pictures, or null when the insert fails. */
    fun getImgUri(context: Context, fileName: String): Uri? = ImageFileUtil.getImgUri(context, fileName, "image/png")
}
