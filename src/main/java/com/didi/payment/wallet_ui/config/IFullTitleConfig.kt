/*
 * Declares paired hooks for the title text, close button and option button of a FullTitleLayout:
 * the create hook returns the view, and the config hook receives it with the parent to style it.
 */
package com.didi.payment.wallet_ui.config

import android.widget.ImageView
import com.didi.payment.wallet_ui.dialog.FullTitleLayout
import com.didi.payment.wallet_ui.text.WalletText

interface IFullTitleConfig {

    fun createTitle(parent: FullTitleLayout): WalletText

    fun configTitle(title: WalletText, parent: FullTitleLayout)

    fun createCloseButton(parent: FullTitleLayout): ImageView

    fun configCloseButton(closeBtn: ImageView, parent: FullTitleLayout)

    fun createOptionButton(parent: FullTitleLayout): ImageView

    fun configOptionButton(option: ImageView, parent: FullTitleLayout)
}
