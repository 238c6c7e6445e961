package com.didi.payment.fintech

import android.content.Context
import android.util.AttributeSet
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.config.IWalletButtonConfig
import kotlin.jvm.JvmOverloads

/**
 * The customized Go Button following Fintech Design
 */
open class FintechButton : WalletButton {

    /**
     * Brief constructor of the widget
     *
     * @param context Current UI context
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : super(context, attrs, defStyleAttr) {
    }

    /**
     * Replace the button configuration with the global Fintech one
     *
     * @param originBtnConfig The original button configuration
     */
    override fun initConfig(originBtnConfig: IWalletButtonConfig): IWalletButtonConfig {
        // originBtnConfig is discarded, so every FintechButton shares
        // FintechButtonConfig.globalConfig, whatever configuration the base widget passes in.
        return FintechButtonConfig.globalConfig

    }
}
