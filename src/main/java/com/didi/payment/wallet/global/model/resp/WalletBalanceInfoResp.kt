/*
 * Gson maps the balance reply's judBlockInfo object and its nested drawer texts onto these
 * classes. A key missing from the JSON leaves its field null, so readers must handle null at each
 * level.
 */
package com.didi.payment.wallet.global.model.resp

import com.didi.payment.commonsdk.net.WBaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The wallet balance reply; judBlockInfo describes the balance blocked by a judicial (MED) order.
 */
class WalletBalanceInfoResp : WBaseResp() {

    @SerializedName("judBlockInfo")
    var judBlockInfo: JudBlockInfo? = null

    /**
     * Serializable, like the nested drawer texts, so the block info can travel in an Intent or
     * Bundle.
     */
    class JudBlockInfo : Serializable {
        /**
         * The label shown with totalBalance.
         */
        @SerializedName("totalBalanceTitle")
        var totalBalanceTitle: String? = null

        @SerializedName("totalBalance")
        var totalBalance: String? = null

        /**
         * The label shown with blockedBalanceTotal.
         */
        @SerializedName("blockedBalanceTotalTitle")
        var blockedBalanceTotalTitle: String? = null

        @SerializedName("blockedBalanceTotal")
        var blockedBalanceTotal: String? = null

        /** The texts of the drawer that explains the block. */
        @SerializedName("frozenInteractiveCopy")
        var frozenInteractiveCopy: FrozenInteractiveCopy? = null
    }

    /**
     * Any of the three texts may be null when the server omits it.
     */
    class FrozenInteractiveCopy : Serializable {
        @SerializedName("title")
        var title: String? = null

        @SerializedName("subTitle")
        var subTitle: String? = null

        @SerializedName("buttonName")
        var buttonName: String? = null
    }
}
