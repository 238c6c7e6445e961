/*
 * Singleton dialog config that supplies the buttons for a VerticalButtonLayout, building each one
 * from the parent layout's context so it shares the layout's theme.
 */
package com.didi.payment.fintech

import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.config.IDialogSystemConfig
import com.didi.payment.wallet_ui.dialog.VerticalButtonLayout
import com.didi.payment.wallet_ui.text.WalletText

object FintechSystemConfig : IDialogSystemConfig {
    /**
     * Returns a new FintechLoadingButton on every call, so each caller gets its own instance.
     */
    override fun createLoadingButton(parent: VerticalButtonLayout): WalletLoadingButton {
        return FintechLoadingButton(parent.context)
    }

    override fun createWalletButton(parent: VerticalButtonLayout): WalletButton {
        return FintechButton(parent.context)
    }

    /**
     * The highlight flag is not used, so highlighted and plain text buttons both come back as a
     * bare WalletText.
     */
    override fun createTextButton(highlight: Boolean, parent: VerticalButtonLayout): WalletText {
        return WalletText(parent.context)
    }
}
