/*
 * Models a bank-card list response: it extends WBaseResp with a type string and a data object
 * holding cards, whose fields Gson fills from snake_case JSON keys.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.credit

import com.didi.payment.commonsdk.net.WBaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BankCardResp : WBaseResp() {
    var type: String? = null
    var data: Data? = null

    /** The user's bound cards. */
    class Data : Serializable {
        var cards: List<Card>? = null
    }

    /**
     * Every field is nullable and starts as null, so a key absent from the JSON leaves it null and
     * readers must check each one.
     */
    class Card : Serializable {
        @SerializedName("card_index")
        var cardIndex: String? = null
        @SerializedName("card_org")
        var cardOrg: String? = null
        @SerializedName("card_suffix")
        var cardSuffix: String? = null
        @SerializedName("expiry_date")
        var expiryDate: String? = null
    }
}
