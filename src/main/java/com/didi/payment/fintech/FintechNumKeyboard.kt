/*
 * Subclasses WalletNumKeyboard and recolours its OK key, using a background taken from
 * R.color.go_color_blue_6 and white text.
 */
package com.didi.payment.fintech

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.Window

import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.keyboard.WalletNumKeyboard

open class FintechNumKeyboard : WalletNumKeyboard {
    /**
     * Every secondary constructor delegates here, so the OK-key colours are set on each creation
     * path.
     */
    constructor(context: Context, transitionView: View? = null, bindWindow: Window? = null,
                attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, transitionView, bindWindow, attrs, defStyleAttr) {
        setOkTextBg(UiUtils.getColor(R.color.go_color_blue_6))
        setOkBtnTextColor(Color.WHITE)
    }

    constructor(context: Context) : this(context, null, null)

    /**
     * Matches the (Context, AttributeSet) signature used for XML inflation. The transition view
     * and bound window stay null, and defStyleAttr defaults to 0.
     */
    constructor(context: Context, attributeSet: AttributeSet) : this(context, null, null, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : this(context, null, null, attributeSet, defStyleAttr)
}
