/*
 * Stateless singleton that builds the buttons and text views drawer dialogs place in their
 * vertical and horizontal button layouts. Each factory creates its view from the parent layout's
 * context, so the view uses that context's theme and resources. Loading and ordinary buttons come
 * out as FintechLoadingButton and FintechButton, and text buttons as plain WalletText. The
 * vertical and horizontal overloads build the same view types and differ only in the parent layout
 * they accept.
 */
package com.didi.payment.fintech

import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.config.IDialogDrawerConfig
import com.didi.payment.wallet_ui.dialog.HorizontalButtonLayout
import com.didi.payment.wallet_ui.dialog.VerticalButtonLayout
import com.didi.payment.wallet_ui.text.WalletText

object FintechDrawerConfig : IDialogDrawerConfig {
    /**
     * 创建loading button
     */
    override fun createLoadingButton(parent: VerticalButtonLayout): WalletLoadingButton {
        return FintechLoadingButton(parent.context)
    }

    /**
     * 创建文字按钮
     */
    override fun createTextButton(highlight: Boolean, parent: VerticalButtonLayout):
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
     * 创建loading button
     */
    override fun createLoadingButton(parent: HorizontalButtonLayout): WalletLoadingButton {
        return FintechLoadingButton(parent.context)
    }

    /**
     * 创建文字按钮
     */
    override fun createTextButton(highlight: Boolean, parent: HorizontalButtonLayout):
            WalletText {
        return WalletText(parent.context)
    }

    /**
     * 创建普通按钮
     */
    override fun createWalletButton(parent: HorizontalButtonLayout): WalletButton {
        return FintechButton(parent.context)
    }
}
