/*
 * Subclass of WalletRadio whose only change is to make the base class use the Fintech radio config
 * in place of the one it was given.
 */
package com.didi.payment.fintech

import android.content.Context
import android.util.AttributeSet

import com.didi.payment.wallet_ui.config.IWalletRadioConfig
import com.didi.payment.wallet_ui.selector.WalletRadio

class FintechRadio @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : WalletRadio(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The incoming config is dropped, and FintechRadioConfig.globalConfig, as it stands at call
     * time, is returned.
     */
    override fun initConfig(originConfig: IWalletRadioConfig): IWalletRadioConfig {
        return FintechRadioConfig.globalConfig
    }
}
