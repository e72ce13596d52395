/*
 * Keeps the unfiltered source in bitmap and shows its filtered copy through the inherited picture
 * property.
 */
package com.dormelia.zdysyxj.filter.base

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import com.dormelia.zdysyxj.filter.utils.MagicFilterType

/**
 * Shows a bitmap with one MagicFilterType applied. The source bitmap is kept, so each setFilter
 * starts from the original and filters never stack.
 */
class MagicImageView(context: Context, attrs: AttributeSet?) : MagicBaseView(context, attrs) {

    private var bitmap: Bitmap? = null

    /** The filter shown now; MagicEngine passes it on with the saved picture. */
    var filterType = MagicFilterType.NONE
        private set

    fun setImageBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        // A new source is filtered with the filter already chosen, so the choice survives a change
        // of picture.
        picture = filterType.transform(bitmap)
    }

    fun setFilter(type: MagicFilterType) {
        filterType = type
        // Before any bitmap is set, only the filter is remembered; setImageBitmap applies it
        // later.
        picture = bitmap?.let { type.transform(it) }
    }
}
