package com.didi.global.fintech.membership.ui.dialog

import android.view.View
import com.didi.payment.wallet_ui.dialog.WalletDialog

/**
 * Always reports NEGATIVE, so the factory uses it only for the negative button. The dialog passed on may
 * be null.
 */
open class WalletNegativeListener(val runnable: (View, WalletDialog?) -> Unit) : WalletButtonClickListener {
    override fun onBtnClick(btn: View, dialog: WalletDialog?) {
        runnable.invoke(btn, dialog)
    }
    override fun type(): String {
        return WalletButtonClickListener.NEGATIVE
    }
}
