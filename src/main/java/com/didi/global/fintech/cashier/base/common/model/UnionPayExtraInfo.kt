/*
 * Serializable Gson model of card display fields. Every field is a nullable string that stays null
 * when its JSON key is missing.
 */
package com.didi.global.fintech.cashier.base.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * cardPrefix4 reads its own key, card_prefix4, independently of card_prefix.
 */
data class UnionPayExtraInfo(
    @SerializedName("card_index")
    var cardIndex : String? = null,
    @SerializedName("card_prefix")
    var cardPrefix : String? = null,
    @SerializedName("card_prefix4")
    var cardPrefix4 : String? = null,
    @SerializedName("card_suffix")
    var cardSuffix : String? = null,
    @SerializedName("card_icon")
    var cardIcon : String? = null,
    @SerializedName("card_mask")
    var cardMask : String? = null
) : Serializable
