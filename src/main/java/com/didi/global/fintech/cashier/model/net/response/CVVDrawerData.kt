package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The guide of the CVV drawer: where the card's code is, as text and a picture.
 */
class CVVDrawerData : Serializable {
    @SerializedName("cvv_guide_rich_info")
    var cvvGuideRichInfo: String? = null

    @SerializedName("cvv_guide_icon_url")
    var cvvGuideIconUrl: String? = null
}
