/*
 * Colour helpers: withAlpha gives a colour the alpha of a fraction (0 clear, 1 opaque), the red,
 * green and blue kept.
 */
package com.didi.soda.customer.foundation.util

object ColorUtils {

    @JvmStatic
    fun withAlpha(alpha: Float, color: Int): Int {
        val a = (alpha.coerceIn(0f, 1f) * 255 + 0.5f).toInt()
        return (a shl 24) or (color and 0x00FFFFFF)
    }
}
