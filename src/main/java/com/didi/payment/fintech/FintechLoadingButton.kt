/*
 * Subclasses WalletLoadingButton and changes only its config. The drawer and full-dialog factories
 * create this class for their loading buttons.
 */
package com.didi.payment.fintech

import android.content.Context
import android.util.AttributeSet

import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.config.IWalletButtonConfig

open class FintechLoadingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? =
        null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
        WalletLoadingButton(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Discards originConfig and always supplies FintechButtonConfig.globalConfig.
     */
    override fun initConfig(originConfig: IWalletButtonConfig): IWalletButtonConfig {
        return FintechButtonConfig.globalConfig
    }
}
