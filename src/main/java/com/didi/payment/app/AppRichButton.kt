/*
 * Rich button that keeps its parent's constructors and behavior but swaps in the app-wide button
 * configuration.
 */
package com.didi.payment.app

import android.content.Context
import android.util.AttributeSet
import com.didi.payment.wallet_ui.WalletRichButton
import com.didi.payment.wallet_ui.config.IWalletButtonConfig

open class AppRichButton @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0, 
    defStyleRes: Int = 0
) : WalletRichButton(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The config the parent passes in is dropped, and each instance returns appWalletButtonConfig.
     */
    override fun initConfig(originConfig: IWalletButtonConfig): IWalletButtonConfig {
        return appWalletButtonConfig
    }

}
