/*
 * Gson model for the add-payment prompt in the sign flow. The title, resource id, detail, details,
 * jump flag and extra sign info are read from JSON. The @Transient fields hold page parameters set
 * in code, which Gson and Java serialization both skip.
 */
package com.didi.global.fintech.cashier.lib.sign.model

import com.didi.payment.creditcard.global.card.signlist.model.SignItemModel
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AddPaymentInfo : Serializable {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("resource_id")
    var resourceId: String? = null

    @SerializedName("detail")
    var item: SignItemModel? = null

    @SerializedName("details")
    var items: ArrayList<SignItemModel>? = null

    @SerializedName("jump_to_details")
    var isJumpDetails: Int? = null

    @SerializedName("sign_extra_info")
    var signExtraInfo: String? = null

    /**
     * Only the value 1 means jump; null or any other value gives false.
     */
    fun isJump(): Boolean {
        return isJumpDetails == 1
    }



    @Transient
    var paramSignListPageSrcFrom: String? = null

    @Transient
    var paramSignListPageStyle: String? = null

    @Transient
    var signSourceId :Int = 0

    @Transient
    var addCardParam: AddCardParamData? = null

    data class AddCardParamData(val productId: String?,
                                val appId: String?,
                                val marketExt: String?,
                                val omegaAttrs: Map<String, Any?>?) : Serializable
}
