/*
 * Drawable helpers for tags and cards: the gradient orientation for a server angle in degrees
 * (0 left to right, turning counter-clockwise in steps of 45, as Android's gradient angle), a
 * gradient filled from colour texts with per-corner radii, a rounded placeholder from a bitmap
 * resource; and the null-safe long conversion its callers use.
 */
package com.didi.soda.customer.foundation.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

object DrawableUtils {

    private val ORIENTATIONS = arrayOf(
        GradientDrawable.Orientation.LEFT_RIGHT,
        GradientDrawable.Orientation.BL_TR,
        GradientDrawable.Orientation.BOTTOM_TOP,
        GradientDrawable.Orientation.BR_TL,
        GradientDrawable.Orientation.RIGHT_LEFT,
        GradientDrawable.Orientation.TR_BL,
        GradientDrawable.Orientation.TOP_BOTTOM,
        GradientDrawable.Orientation.TL_BR
    )

    /** The orientation for the angle; without an angle, the drawable's own. */
    @JvmStatic
    fun getGradientOrientation(drawable: GradientDrawable?, angle: Int?): GradientDrawable.Orientation {
        if (angle == null) {
            return drawable?.orientation ?: GradientDrawable.Orientation.LEFT_RIGHT
        }
        val step = Math.floorMod(Math.round(angle / 45f), 8)
        return ORIENTATIONS[step]
    }

    /**
     * Fills the drawable with the colours (one colour is a solid fill; texts that are no colour
     * are skipped), turned by the angle, with the four corner radii in pixels.
     */
    @JvmStatic
    fun applyGradient(
        drawable: GradientDrawable, colors: List<String?>?, angle: Int?,
        topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float
    ): GradientDrawable {
        val parsed = colors.orEmpty().mapNotNull {
            try {
                if (it.isNullOrEmpty()) null else Color.parseColor(it)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
        when (parsed.size) {
            0 -> Unit
            1 -> drawable.setColor(parsed[0])
            else -> drawable.colors = parsed.toIntArray()
        }
        drawable.orientation = getGradientOrientation(drawable, angle)
        drawable.cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        return drawable
    }

    /** applyGradient with the radii in whole pixels. */
    @JvmStatic
    fun applyGradient(
        drawable: GradientDrawable, colors: List<String?>?, angle: Int?,
        topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int
    ): GradientDrawable = applyGradient(drawable, colors, angle, topLeft.toFloat(), topRight.toFloat(),
        bottomRight.toFloat(), bottomLeft.toFloat())

    /**
     * The resource with rounded corners, scaled to width x height pixels when both are given; a
     * resource that is no bitmap comes as it is.
     */
    @JvmStatic
    @JvmOverloads
    fun getRoundedDrawable(context: Context, resId: Int, radius: Int, width: Int = 0, height: Int = 0): Drawable? {
        var bitmap = BitmapFactory.decodeResource(context.resources, resId)
            ?: return ContextCompat.getDrawable(context, resId)
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        }
        return RoundedBitmapDrawableFactory.create(context.resources, bitmap).apply { cornerRadius = radius.toFloat() }
    }

    /** A filter's view type is its business code. */
    @JvmStatic fun getViewType(bizCode: Int): Int = bizCode

    @JvmStatic
    fun toLongValue(value: Any?): Long = when (value) {
        is Number -> value.toLong()
        is String -> value.trim().toLongOrNull() ?: 0L
        else -> 0L
    }
}
