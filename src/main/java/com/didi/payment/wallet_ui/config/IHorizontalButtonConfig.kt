/*
 * Declares create-then-configure hook pairs for a filled button, a loading button and a text
 * button, matching the vertical button hooks but typed to a HorizontalButtonLayout parent.
 */
package com.didi.payment.wallet_ui.config

import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.dialog.HorizontalButtonLayout
import com.didi.payment.wallet_ui.text.WalletText

interface IHorizontalButtonConfig {

    fun createWalletButton(parent: HorizontalButtonLayout): WalletButton

    fun configWalletButton(walletBtn: WalletButton, parent: HorizontalButtonLayout)

    fun createLoadingButton(parent: HorizontalButtonLayout): WalletLoadingButton

    fun configLoadingButton(loadingBtn: WalletLoadingButton, parent: HorizontalButtonLayout)

    /**
     * highlight is passed to both the create and the config hook, so an implementation can vary
     * either step.
     */
    fun createTextButton(highlight: Boolean, parent: HorizontalButtonLayout): WalletText

    fun configTextButton(textBtn: WalletText, highlight: Boolean, parent: HorizontalButtonLayout)
}
