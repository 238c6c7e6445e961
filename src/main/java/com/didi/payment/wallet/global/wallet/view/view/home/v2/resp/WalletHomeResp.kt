package com.didi.payment.wallet.global.wallet.view.view.home.v2.resp

import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.RegionInfo
import java.io.Serializable

/**
 * The wallet home: the account balance, the regions of cards and the entries listed under it.
 */
class WalletHomeResp : WBaseResp() {
    var data: Data? = null

    class Data : Serializable {
        var accountBalance: AccountBalance? = null
        var regionList: List<RegionInfo>? = null
        var entryList: List<Entry>? = null
    }
}
