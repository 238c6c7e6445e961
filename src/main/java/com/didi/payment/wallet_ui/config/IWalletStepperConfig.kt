/*
 * Keeps every IWalletButtonConfig default except the disabled text colour. That colour is grey_3
 * for all button levels, because btnLevel is ignored.
 */
package com.didi.payment.wallet_ui.config

import androidx.annotation.ColorInt

import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.WalletButtonLevel
import com.didi.payment.wallet_ui.base.R

interface IWalletStepperConfig : IWalletButtonConfig {

    @ColorInt
    override fun getDisableTextColor(@WalletButtonLevel btnLevel: Int): Int {
        return UiUtils.getColor(
            R.color.go_color_grey_3
        )
    }

}
