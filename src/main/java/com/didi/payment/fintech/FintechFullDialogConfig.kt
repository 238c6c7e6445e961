/*
 * Stateless singleton that creates the views of a full-screen dialog: loading, text and ordinary
 * buttons for its vertical button layout, and the title text for its title layout. Every view is
 * built from its parent layout's context. FintechFullContent.initConfig returns this object, so
 * its instances get these factories.
 */
package com.didi.payment.fintech

import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.config.IDialogFullConfig
import com.didi.payment.wallet_ui.dialog.FullTitleLayout
import com.didi.payment.wallet_ui.dialog.VerticalButtonLayout
import com.didi.payment.wallet_ui.text.WalletText

object FintechFullDialogConfig : IDialogFullConfig {
    /**
     * 创建loading button
     */
    override fun createLoadingButton(parent: VerticalButtonLayout): WalletLoadingButton {
        return FintechLoadingButton(parent.context)
    }

    /**
     * 创建文字按钮
     */
    override fun createTextButton(highlight:Boolean, parent: VerticalButtonLayout):
            WalletText {
        return WalletText(parent.context)
    }

    /**
     * 创建普通按钮
     */
    override fun createWalletButton(parent: VerticalButtonLayout): WalletButton {
        return FintechButton(parent.context)
    }

    /**
     * 创建标题
     */
    override fun createTitle(parent: FullTitleLayout): WalletText {
        // The title uses the same plain WalletText construction as the text buttons, here taking
        // the title layout's context.
        return WalletText(parent.context)
    }
}
