/*
 * Wraps a lambda as a button listener tagged "close", so the dialog factory hands it to the close
 * control and not to the other buttons.
 */
package com.didi.global.fintech.membership.ui.dialog

import android.view.View
import com.didi.payment.wallet_ui.dialog.WalletDialog

open class WalletCloseListener(val runnable: (View, WalletDialog?) -> Unit) : WalletButtonClickListener {
    override fun onBtnClick(view: View, dialog: WalletDialog?) {
        runnable.invoke(view, dialog)
    }
    override fun type(): String {
        return WalletButtonClickListener.CLOSE
    }
}
