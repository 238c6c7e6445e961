/*
 * Subclasses WalletFullContent so that full-screen dialog content gets its config from
 * FintechFullDialogConfig. The nested Builder keeps WalletFullContent.Builder's behaviour but
 * creates this subclass.
 */
package com.didi.payment.fintech

import android.content.Context
import android.util.AttributeSet

import com.didi.payment.wallet_ui.config.IDialogFullConfig
import com.didi.payment.wallet_ui.dialog.WalletFullContent

open class FintechFullContent @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
                              defStyleRes: Int = 0)
    : WalletFullContent(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Returns the fixed singleton whatever config is passed in.
     */
    override fun initConfig(originDialogConfig: IDialogFullConfig): IDialogFullConfig {
        return FintechFullDialogConfig
    }

    class Builder : WalletFullContent.Builder() {
        /**
         * Overriding this factory is what makes the inherited builder produce a
         * FintechFullContent.
         */
        override fun createWalletFullContent(context: Context): WalletFullContent {
            return FintechFullContent(context)
        }
    }
}
