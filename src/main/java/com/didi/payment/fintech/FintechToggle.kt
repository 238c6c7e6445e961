/*
 * Makes each FintechToggle take its styling from FintechToggleConfig.globalConfig instead of its
 * own config.
 */
package com.didi.payment.fintech

import android.content.Context
import android.util.AttributeSet
import com.didi.payment.wallet_ui.config.IWalletToggleConfig
import com.didi.payment.wallet_ui.selector.WalletToggle

class FintechToggle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : WalletToggle(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * originConfig is ignored, so reassigning globalConfig changes what every later call returns.
     */
    override fun initConfig(originConfig: IWalletToggleConfig): IWalletToggleConfig {
        return FintechToggleConfig.globalConfig
    }
}
