/*
 * A serializable balance card. getLocalBalance returns the stored amount only when
 * WalletHomeAmountStatus allows amounts to be shown; otherwise it returns that helper's masked
 * string.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.resp

import com.didi.payment.wallet.global.wallet.view.view.home.v2.tool.WalletHomeAmountStatus
import java.io.Serializable

class AccountBalance: Serializable  {
    var title: String? = null
    var balance: String? = null
    var linkUrl: String? = null

    fun getLocalBalance(): String? {
        return if (WalletHomeAmountStatus.isShowAmount()) {
            balance
        } else {
            WalletHomeAmountStatus.getEncryptionStr(4)
        }
    }
}
