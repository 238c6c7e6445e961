/*
 * System dialog content that uses AppDialogSystemConfig in place of the config its parent
 * supplies, plus a nested builder that produces this subclass.
 */
package com.didi.payment.app

import android.content.Context
import android.util.AttributeSet
import com.didi.payment.wallet_ui.config.IDialogSystemConfig
import com.didi.payment.wallet_ui.dialog.WalletSystemContent

class AppSystemContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : WalletSystemContent(context, attrs, defStyleAttr, defStyleRes) {

    class Builder : WalletSystemContent.Builder() {

        /**
         * Creates the AppSystemContent first, then sets all three button types to the same value,
         * 2, before returning the content.
         */
        override fun createWalletSystemContent(context: Context): WalletSystemContent {
            val content = AppSystemContent(context)
            // button types are set on the builder
            setFirstBtnType(2)
            setSecondBtnType(2)
            setThirdBtnType(2)
            return content
        }

    }

    override fun initConfig(originDialogConfig: IDialogSystemConfig): IDialogSystemConfig {
        return AppDialogSystemConfig
    }

}
