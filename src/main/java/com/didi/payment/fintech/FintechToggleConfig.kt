/*
 * Defines a toggle config whose open background comes from the go_color_blue_6 resource.
 * globalConfig holds the DRouter-registered implementation when there is one, and otherwise an
 * anonymous object that uses only the interface defaults.
 */
package com.didi.payment.fintech

import androidx.annotation.ColorInt
import com.didi.drouter.api.DRouter
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui.config.IWalletToggleConfig

interface FintechToggleConfig : IWalletToggleConfig {

    @get:ColorInt
    override val openBg: Int
        get() = UiUtils.getColor(R.color.go_color_blue_6)

    companion object {
        var globalConfig: FintechToggleConfig = DRouter.build(FintechToggleConfig::class.java).service
            ?: object : FintechToggleConfig {
            }
    }
}
