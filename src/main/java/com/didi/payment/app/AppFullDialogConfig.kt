/*
 * Supplies the full-page dialog's vertical button layout with App-styled buttons, making a new
 * instance on each call from the layout's context.
 */
package com.didi.payment.app

import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.config.IDialogFullConfig
import com.didi.payment.wallet_ui.dialog.VerticalButtonLayout

// App的整页样式中的按钮和Loading按钮的配置选项
object AppFullDialogConfig: IDialogFullConfig {
    override fun createLoadingButton(parent: VerticalButtonLayout): WalletLoadingButton {
        return AppLoadingButton(parent.context)
    }

    /**
     * AppButton takes its settings from appWalletButtonConfig.
     */
    override fun createWalletButton(parent: VerticalButtonLayout): WalletButton {
        return AppButton(parent.context)
    }
}
