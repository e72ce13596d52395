/*
 * Draws a fading white square outline around a given point, as a focus indicator. showFocus
 * centres a 200-pixel square on the point and starts a one-second fade-in, and a half-second
 * fade-out follows when that ends. Both animators write focusAlpha and call invalidate, and onDraw
 * turns that value into the paint alpha, so the box is drawn only while the value is above zero.
 * focusAnimator holds whichever animator is running, so a new showFocus call or detaching the view
 * can stop it.
 */
package com.dormelia.zdysyxj.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

class FocusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private val focusRect = RectF()
    /**
     * Ranges from 0 to 1, and zero hides the box in onDraw.
     */
    private var focusAlpha = 0f
    private var focusAnimator: ValueAnimator? = null

    init {
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2f
        paint.isAntiAlias = true
    }

    fun showFocus(x: Float, y: Float) {
        // 取消之前的动画, without its end listener, so no fade-out of the old box starts
        focusAnimator?.removeAllListeners()
        focusAnimator?.cancel()

        // 设置聚焦区域
        val size = 200f // 聚焦框大小
        // For a point at (300, 400), the box spans 200 to 400 horizontally and 300 to 500
        // vertically.
        focusRect.set(
            x - size / 2,
            y - size / 2,
            x + size / 2,
            y + size / 2
        )

        // 创建动画
        focusAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            interpolator = AccelerateDecelerateInterpolator()

            addUpdateListener { animation ->
                focusAlpha = animation.animatedValue as Float
                invalidate()
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // 动画结束后淡出, kept in focusAnimator so a new focus cancels it too
                    focusAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                        duration = 500
                        addUpdateListener { animation ->
                            focusAlpha = animation.animatedValue as Float
                            invalidate()
                        }
                        start()
                    }
                }
            })

            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (focusAlpha > 0) {
            // Scales the value to the 0 to 255 range, so a value of 0.5 gives 127 after
            // truncation.
            paint.alpha = (focusAlpha * 255).toInt()
            canvas.drawRect(focusRect, paint)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        focusAnimator?.cancel()
    }
}
