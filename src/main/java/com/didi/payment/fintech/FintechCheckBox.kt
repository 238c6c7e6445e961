/*
 * Checkbox widget that ignores the configuration passed in by its base class and instead styles
 * itself from the shared FintechCheckboxConfig.globalConfig, which holds a router-provided service
 * or, failing that, the interface's default implementation.
 */
package com.didi.payment.fintech

import android.content.Context
import android.util.AttributeSet
import com.didi.payment.wallet_ui.config.IWalletCheckBoxConfig
import com.didi.payment.wallet_ui.selector.WalletCheckBox
import kotlin.jvm.JvmOverloads

class FintechCheckBox : WalletCheckBox {

    /**
     * Brief constructor of the widget.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0, defStyleRes:Int =0) : super(context, attrs, defStyleAttr, defStyleRes)


    /**
     * Discards originConfig; since globalConfig is a mutable var, the result reflects whatever
     * value it holds when this is called.
     */
    override fun initConfig(originConfig: IWalletCheckBoxConfig): IWalletCheckBoxConfig {
        return FintechCheckboxConfig.globalConfig
    }
}
