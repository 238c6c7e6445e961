package com.didi.payment.wallet.global.wallet.view.view.home.v2.resp

import com.didi.payment.commonsdk.net.WBaseResp
import java.io.Serializable

/**
 * The wallet home: the account balance and the entries listed under it.
 */
class WalletHomeResp : WBaseResp() {
    var data: Data? = null

    class Data : Serializable {
        var accountBalance: AccountBalance? = null
        var entryList: List<Entry>? = null
    }
}
