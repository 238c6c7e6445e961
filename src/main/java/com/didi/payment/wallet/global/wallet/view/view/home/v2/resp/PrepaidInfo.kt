/*
 * Holds the prepaid values exp and mum. localExp and localNum return them only while
 * isShowAmount() is true, and otherwise return getEncryptionStr output with argument 3 or 8.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.resp

import com.didi.payment.wallet.global.wallet.view.view.home.v2.tool.WalletHomeAmountStatus
import java.io.Serializable

class PrepaidInfo : Serializable{
    var exp: String? = null
    var mum: String? = null

    val localExp: String?
        get() = if (WalletHomeAmountStatus.isShowAmount()) exp else WalletHomeAmountStatus.getEncryptionStr(3)

    val localNum: String?
        get() = if (WalletHomeAmountStatus.isShowAmount()) mum else WalletHomeAmountStatus.getEncryptionStr(8)

}
