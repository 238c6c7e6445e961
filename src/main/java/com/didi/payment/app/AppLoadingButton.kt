/*
 * Loading button that keeps its parent's constructors and behavior but swaps in the app-wide
 * button configuration.
 */
package com.didi.payment.app

import android.content.Context
import android.util.AttributeSet
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.config.IWalletButtonConfig

open class AppLoadingButton @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0, 
    defStyleRes: Int = 0
) : WalletLoadingButton(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The incoming config is not consulted, so every instance gets appWalletButtonConfig.
     */
    override fun initConfig(originConfig: IWalletButtonConfig): IWalletButtonConfig {
        return appWalletButtonConfig
    }

}
