/*
 * dp and pixel conversions for the blocks, by the display density of the given context.
 */
package com.didi.soda.blocks.utils

import android.content.Context

object DPUtil {

    @JvmStatic
    fun dp2pxF(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    @JvmStatic
    fun px2dp(context: Context, px: Int): Float = px / context.resources.displayMetrics.density
}
