/*
 * Gson target for the top-up select response; data stays null when the payload has none.
 */
package com.didi.payment.wallet.open.net

import com.didi.payment.commonsdk.net.WBaseResp
import java.io.Serializable

class TopUpSelectResp  : WBaseResp() {
    var data: Data? = null

    data class Data(
        var topUpLink: String? = null,
        var newVersion: Int? = null
    ) : Serializable

}
