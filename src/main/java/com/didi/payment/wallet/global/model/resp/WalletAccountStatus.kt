package com.didi.payment.wallet.global.model.resp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The account's freeze state: the ids of the wallet functions (SKUs) frozen for it. The last ids
 * read are kept in skuFreezeIdsCache for pages that decide without a request (id 1 = Pix).
 */
class WalletAccountStatus : Serializable {

    @SerializedName("skuFreezeIds")
    var skuFreezeIds: List<Int>? = null

    companion object {
        @JvmStatic
        var skuFreezeIdsCache: List<Int>? = null
    }
}
