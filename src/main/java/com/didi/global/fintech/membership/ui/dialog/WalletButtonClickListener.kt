/*
 * Click contract for dialog buttons. type() tags the button a listener serves, and the default
 * empty tag matches none of them.
 */
package com.didi.global.fintech.membership.ui.dialog

import android.view.View
import com.didi.payment.wallet_ui.dialog.WalletDialog

interface WalletButtonClickListener {
    companion object {
        const val CLOSE = "close"
        const val POSITIVE = "positive"
        const val NEGATIVE = "negative"
    }
    fun onBtnClick(btn: View, dialog: WalletDialog?)
    fun type(): String = ""
}
