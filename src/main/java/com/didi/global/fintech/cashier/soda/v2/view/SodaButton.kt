/*
 * Restyles FintechButton's unable state: when the base class calls onConfigUnable, the button gets
 * a grey_6 background and grey_3 text.
 */
package com.didi.global.fintech.cashier.soda.v2.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet

import com.didi.payment.fintech.FintechButton
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R

class SodaButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) :
    FintechButton(context, attrs, defStyleAttr) {

    override fun onConfigUnable() {
        val enableBackground = UiUtils.getColor(R.color.go_color_grey_6)
        val enableTextColor = UiUtils.getColor(R.color.go_color_grey_3)
        // A plain ColorDrawable replaces whatever background drawable the button had before.
        setBackground(ColorDrawable(enableBackground))
        setTextColor(enableTextColor)
    }
}
