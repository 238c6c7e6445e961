/*
 * Button factory for the App drawer, for both vertical and horizontal button layouts; each
 * overload builds its button from the given layout's context, so vertical and horizontal rows get
 * the same AppButton and AppLoadingButton types.
 */
package com.didi.payment.app

import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.config.IDialogDrawerConfig
import com.didi.payment.wallet_ui.dialog.HorizontalButtonLayout
import com.didi.payment.wallet_ui.dialog.VerticalButtonLayout

/**
 * APP Drawer配置项信息
 */
object AppDrawerDialogConfig: IDialogDrawerConfig {
    override fun createLoadingButton(parent: VerticalButtonLayout): WalletLoadingButton {
        return AppLoadingButton(parent.context)
    }

    override fun createWalletButton(parent: VerticalButtonLayout): WalletButton {
        return AppButton(parent.context)
    }

    /**
     * The horizontal overloads mirror the vertical ones.
     */
    override fun createLoadingButton(parent: HorizontalButtonLayout): WalletLoadingButton {
        return AppLoadingButton(parent.context)
    }

    override fun createWalletButton(parent: HorizontalButtonLayout): WalletButton {
        return AppButton(parent.context)
    }
}
