/*
 * Converts dp to pixels by density, adding 0.5 before truncating: 10 dp at density 2.625 gives 26.
 */
package com.didi.global.fintech.cashier.lib.ui.utils

import android.content.Context

object CashierUIUtils {

    /**
     * dp to whole pixels, rounded.
     */
    @JvmStatic
    fun dp2px(context: Context, dp: Number): Int =
        (dp.toFloat() * context.resources.displayMetrics.density + 0.5f).toInt()
}
