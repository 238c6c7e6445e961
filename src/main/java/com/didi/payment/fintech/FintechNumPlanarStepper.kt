/*
 * Subclass of WalletNumPlanarStepper that keeps all of the parent's behavior and changes only the
 * button config it uses, switching it to the shared Fintech config.
 */
package com.didi.payment.fintech

import android.content.Context
import android.util.AttributeSet

import com.didi.payment.wallet_ui.config.IWalletButtonConfig
import com.didi.payment.wallet_ui.stepper.WalletNumPlanarStepper

class FintechNumPlanarStepper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : WalletNumPlanarStepper(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The incoming config is ignored, and whatever FintechButtonConfig.globalConfig holds when the
     * base class calls this is used instead.
     */
    override fun initConfig(originConfig: IWalletButtonConfig): IWalletButtonConfig {
        return FintechButtonConfig.globalConfig
    }
}
