/*
 * Subclasses WalletLinearStepper and changes only the button config it uses. @JvmOverloads
 * generates the Java constructors Android calls when it inflates the view from XML.
 */
package com.didi.payment.fintech

import android.content.Context
import android.util.AttributeSet

import com.didi.payment.wallet_ui.config.IWalletButtonConfig
import com.didi.payment.wallet_ui.stepper.WalletLinearStepper

open class FintechLinearStepper @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : WalletLinearStepper(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Returns FintechButtonConfig.globalConfig in place of the config offered, the same config
     * FintechLoadingButton uses.
     */
    override fun initConfig(originConfig: IWalletButtonConfig): IWalletButtonConfig {
        return FintechButtonConfig.globalConfig
    }
}
