/*
 * The paints the home feed measures texts with before laying out a row (whether a shop or dish
 * name, a tag or a category title fits on one line): the shared small-text paint (go_dimen_24)
 * and the bold name paint (go_dimen_28). Made on first use and shared.
 */
package com.didi.soda.home.manager

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.ResourceUtils

object HomePaintProvider {

    private val textPaint: TextPaint by lazy { paintOf(R.dimen.go_dimen_24, false) }
    private val namePaint: TextPaint by lazy { paintOf(R.dimen.go_dimen_28, true) }

    @JvmStatic fun getPaint(): Paint = textPaint
    @JvmStatic fun getTitlePaint(): Paint = textPaint
    @JvmStatic fun getDeliveryDescPaint(): Paint = textPaint
    @JvmStatic fun getShopNamePaint(): Paint = namePaint
    @JvmStatic fun getGoodsNamePaint(): Paint = namePaint

    private fun paintOf(sizeRes: Int, bold: Boolean): TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = ResourceUtils.getDimensionPixelSize(sizeRes).toFloat()
        if (bold) {
            typeface = Typeface.DEFAULT_BOLD
        }
    }
}
