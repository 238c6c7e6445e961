/*
 * The union pack's price button content: the price to pay, and beside it the original price
 * struck through (hidden when there is none).
 */
package com.didi.soda.customer.biz.popdialog.natived.view

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class PriceView(context: Context) : LinearLayout(context) {

    private val realPrice = TextView(context).apply {
        textSize = 18f
        setTextColor(0xFF0B0B0D.toInt())
    }

    private val originPrice = TextView(context).apply {
        textSize = 14f
        setTextColor(0xFF666666.toInt())
        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        setPadding(16, 0, 0, 0)
    }

    init {
        gravity = Gravity.CENTER
        addView(realPrice)
        addView(originPrice)
    }

    fun setRealPrice(price: String?) {
        realPrice.text = price
    }

    fun setOriginPrice(price: String?) {
        originPrice.text = price
        originPrice.visibility = if (price.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
