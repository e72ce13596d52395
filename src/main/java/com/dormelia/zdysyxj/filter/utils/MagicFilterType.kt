/*
 * Each constant holds seven numbers: the saturation, then the scale and offset for red, green and
 * blue. transform folds them into one ColorMatrix and draws through a Paint into a fresh ARGB_8888
 * bitmap.
 */
package com.dormelia.zdysyxj.filter.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

/**
 * The filters ImageFilterActivity offers. Each is a per-pixel colour transform: the saturation
 * first, then a scale and a shift (0..255) of red, green and blue. NONE is the identity.
 */
enum class MagicFilterType(
    private val saturation: Float,
    private val r: Float, private val g: Float, private val b: Float,
    private val dr: Float, private val dg: Float, private val db: Float
) {
    NONE(1f, 1f, 1f, 1f, 0f, 0f, 0f),
    FAIRYTALE(0.9f, 0.9f, 1.05f, 1.1f, 0f, 15f, 25f),
    SUNRISE(1.1f, 1.1f, 1f, 0.9f, 25f, 10f, 0f),
    SUNSET(1.2f, 1.15f, 0.9f, 0.8f, 20f, 0f, 0f),
    WHITECAT(0.7f, 1.1f, 1.1f, 1.1f, 20f, 20f, 20f),
    BLACKCAT(0.6f, 0.85f, 0.85f, 0.85f, -10f, -10f, -10f),
    SKINWHITEN(1f, 1.05f, 1.05f, 1.05f, 30f, 30f, 30f),
    HEALTHY(1.15f, 1.05f, 1f, 0.95f, 10f, 5f, 0f),
    SWEETS(1.05f, 1.1f, 0.95f, 1f, 20f, 0f, 15f),
    ROMANCE(1f, 1.1f, 0.9f, 1.05f, 15f, 0f, 10f),
    SAKURA(0.95f, 1.05f, 0.95f, 1f, 30f, 10f, 20f),
    WARM(1.1f, 1.1f, 1f, 0.85f, 15f, 5f, 0f),
    ANTIQUE(0.5f, 1f, 0.95f, 0.8f, 20f, 10f, 0f),
    NOSTALGIA(0.4f, 1.05f, 0.9f, 0.75f, 15f, 10f, 5f),
    CALM(0.8f, 0.95f, 1f, 1.05f, 0f, 5f, 15f),
    LATTE(0.7f, 1f, 0.9f, 0.8f, 25f, 15f, 5f),
    TENDER(0.85f, 1f, 1f, 1f, 20f, 15f, 15f),
    COOL(1f, 0.85f, 1f, 1.15f, 0f, 5f, 20f),
    EMERALD(1.1f, 0.85f, 1.15f, 0.95f, 0f, 15f, 0f),
    EVERGREEN(0.9f, 0.9f, 1.1f, 0.9f, 0f, 10f, 5f),
    CRAYON(1.4f, 1f, 1f, 1f, 10f, 10f, 10f),
    /**
     * SKETCH removes all colour and stretches contrast: grey 50 becomes 50 × 1.4 − 50 = 20, and
     * grey 200 becomes 230.
     */
    SKETCH(0f, 1.4f, 1.4f, 1.4f, -50f, -50f, -50f),
    AMARO(1.1f, 1.05f, 1f, 1f, 15f, 10f, 20f),
    BRANNAN(0.8f, 1.15f, 1f, 0.85f, 10f, 5f, -5f),
    BROOKLYN(0.9f, 0.95f, 1.05f, 1f, 15f, 20f, 10f),
    EARLYBIRD(0.8f, 1.1f, 1f, 0.85f, 20f, 10f, 0f),
    FREUD(0.6f, 1f, 1f, 1.1f, 10f, 10f, 20f),
    HEFE(1.3f, 1.1f, 1f, 0.9f, 0f, -5f, -10f),
    HUDSON(1f, 0.9f, 1f, 1.2f, 5f, 10f, 25f),
    /**
     * Saturation 0 with an identity channel part gives plain greyscale.
     */
    INKWELL(0f, 1f, 1f, 1f, 0f, 0f, 0f),
    KEVIN(1f, 1.1f, 1.05f, 0.8f, 5f, 5f, 0f),
    LOMO(1.3f, 1.15f, 1.1f, 0.9f, -15f, -15f, -10f),
    N1977(0.9f, 1.1f, 0.95f, 1f, 25f, 10f, 15f),
    NASHVILLE(0.9f, 1f, 0.95f, 0.85f, 35f, 15f, 30f),
    PIXAR(1.2f, 1f, 1.05f, 1.1f, 10f, 10f, 0f),
    RISE(0.95f, 1.05f, 1f, 0.9f, 25f, 15f, 5f),
    SIERRA(0.75f, 0.95f, 0.95f, 0.9f, 25f, 20f, 15f),
    SUTRO(0.6f, 0.9f, 0.85f, 0.9f, -5f, -10f, 0f),
    TOASTER2(1.1f, 1.15f, 0.95f, 0.8f, 30f, 5f, -10f),
    VALENCIA(0.9f, 1.1f, 1f, 0.9f, 20f, 10f, 5f),
    WALDEN(1f, 1f, 1.05f, 0.85f, 10f, 15f, 5f),
    XPROII(1.3f, 1.05f, 1.05f, 0.85f, -5f, 5f, 15f);

    /** A new bitmap holding [bitmap] with this filter applied; [bitmap] itself is left as it is. */
    fun transform(bitmap: Bitmap): Bitmap {
        val matrix = ColorMatrix().apply { setSaturation(saturation) }
        // postConcat applies the channel matrix after the saturation, so each channel ends up as
        // scale × saturated value + offset. The fourth row keeps alpha unchanged. Example:
        // WHITECAT on a grey pixel of 100 leaves the grey as is, then gives 100 × 1.1 + 20 = 130
        // in every channel. Results outside 0..255 are clamped.
        matrix.postConcat(ColorMatrix(floatArrayOf(
            r, 0f, 0f, 0f, dr,
            0f, g, 0f, 0f, dg,
            0f, 0f, b, 0f, db,
            0f, 0f, 0f, 1f, 0f
        )))
        // The output matches the source's size but always uses ARGB_8888, whatever config the
        // source has.
        val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) }
        // Drawing at 0,0 without scaling maps each source pixel to the same output pixel.
        Canvas(out).drawBitmap(bitmap, 0f, 0f, paint)
        return out
    }
}
