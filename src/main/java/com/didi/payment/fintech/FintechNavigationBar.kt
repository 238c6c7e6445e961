/*
 * Subclasses WalletTopNavigationBar and changes only its config: initConfig swaps whatever config
 * it receives for the FintechNavigationBarConfig singleton.
 */
package com.didi.payment.fintech

import android.content.Context
import android.util.AttributeSet

import com.didi.payment.wallet_ui.WalletTopNavigationBar
import com.didi.payment.wallet_ui.config.IWalletNavigationConfig

open class FintechNavigationBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?
= null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : WalletTopNavigationBar(context, attrs, defStyleAttr, defStyleRes) {
    override fun initConfig(originConfig: IWalletNavigationConfig): IWalletNavigationConfig {
        return FintechNavigationBarConfig
    }
}
