/*
 * Vertical linear layout that uses the bg_watermark drawable as its background and has equal
 * padding of 10 dp on every side.
 */
package com.dormelia.zdysyxj.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.dormelia.zdysyxj.R
import kotlin.math.roundToInt

class WatermarkView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : this(
        context, attrs, defStyleAttr, 0
    )

    /**
     * Converts 10 dp to pixels and rounds the result, so a density of 2.75 gives 27.5, which
     * rounds to 28. It is first computed when init sets the padding.
     */
    private val space by lazy { (10 * resources.displayMetrics.density).roundToInt() }

    init {
        background = ContextCompat.getDrawable(context, R.drawable.bg_watermark)
        orientation = VERTICAL
        setPadding(space, space, space, space)
    }
}
