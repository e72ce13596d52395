/*
 * Holds a single bitmap and redraws whenever it or the scale mode changes; only subclasses can set
 * picture, while other code can only read it.
 */
package com.dormelia.zdysyxj.filter.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The surface a filtered picture is shown on. No GL runs here: it is a plain View that draws
 * [picture] centred, scaled as [ScaleType] says.
 */
open class MagicBaseView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    enum class ScaleType {
        /** Shrunk to fit inside the view when larger, never enlarged. */
        CENTER_INSIDE
    }

    private var scaleType = ScaleType.CENTER_INSIDE
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when it is drawn scaled down.
     */
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    /** The bitmap the view shows; MagicEngine saves it. */
    var picture: Bitmap? = null
        protected set(value) {
            field = value
            invalidate()
        }

    fun setGLScaleType(scaleType: ScaleType) {
        this.scaleType = scaleType
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until a picture has been set.
        val bitmap = picture ?: return
        val scale = when (scaleType) {
            // Example: a 2000x1000 bitmap in a 1000x1000 view gives min(1, 0.5, 1) = 0.5. It is
            // drawn 1000x500, shifted 250 down to centre it. A bitmap that already fits keeps
            // scale 1.
            ScaleType.CENTER_INSIDE -> minOf(1f, width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        }
        canvas.translate((width - bitmap.width * scale) / 2, (height - bitmap.height * scale) / 2)
        canvas.scale(scale, scale)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
    }
}
