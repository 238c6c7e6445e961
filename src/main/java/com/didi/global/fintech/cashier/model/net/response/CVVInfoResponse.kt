package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The cashier's answer for the CVV drawer (GlobalCashierCVVViewDlg.setupView): its title, the card
 * asked about and the guide to the code.
 */
class CVVInfoResponse : Serializable {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("card_info")
    var cardInfo: CardInfo? = null

    @SerializedName("drawer_data")
    var drawerData: CVVDrawerData? = null

    class CardInfo : Serializable {
        @SerializedName("card_icon")
        var card_icon: String? = null

        @SerializedName("card_suffix")
        var card_suffix: String? = null
    }
}
