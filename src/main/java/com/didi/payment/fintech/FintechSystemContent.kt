/*
 * Subclass of WalletSystemContent that uses FintechSystemConfig as its button factory, along with
 * a builder that creates this type and fixes all three button types. The builder's factory method
 * produces the content, and the base class then reads the config through initConfig.
 */
package com.didi.payment.fintech

import android.content.Context
import android.util.AttributeSet

import com.didi.payment.wallet_ui.config.IDialogSystemConfig
import com.didi.payment.wallet_ui.dialog.WalletSystemContent

open class FintechSystemContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : WalletSystemContent(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Always returns the FintechSystemConfig singleton and drops the original dialog config.
     */
    override fun initConfig(originDialogConfig: IDialogSystemConfig): IDialogSystemConfig {
        return FintechSystemConfig
    }

    class Builder: WalletSystemContent.Builder() {

        override fun createWalletSystemContent(context: Context): WalletSystemContent {
            // Inside also, it is the new content, so the three assignments set fields on the
            // Builder itself and not on the view, and they apply each time this factory runs.
            return FintechSystemContent(context).also {
                firstBtnType = 2
                secondBtnType = 2
                thirdBtnType = 2
            }
        }
    }
}
