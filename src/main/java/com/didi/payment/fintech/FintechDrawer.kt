package com.didi.payment.fintech

import android.content.Context
import android.util.AttributeSet
import com.didi.payment.wallet_ui.config.IDialogDrawerConfig
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import kotlin.jvm.JvmOverloads

/**
 * Extending the WalletDrawer and Provide the Dialog Builder for Different Provider
 */
open class FintechDrawer: WalletDrawer{

    /**
     * Brief constructor of the drawer.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int=0, defStyleRes:Int =0) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Set the dialog drawer configuration
     */
    override fun initConfig(originDialogConfig: IDialogDrawerConfig): IDialogDrawerConfig {
        // originDialogConfig is discarded, so every FintechDrawer uses FintechDrawerConfig.
        return FintechDrawerConfig
    }

    /**
     * Builder that creates a FintechDrawer
     */
    class Builder : WalletDrawer.Builder() {
        /**
         * This override makes the base builder create a FintechDrawer, which applies the Fintech
         * config. Only the context constructor is used, so attrs and styles keep their defaults.
         */
        override fun createWalletDrawer(context: Context): WalletDrawer {
            return FintechDrawer(context)
        }
    }
}
