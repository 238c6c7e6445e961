package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Why a 3-D Secure check failed, as the server says it: the code to quote and its detail.
 */
class ThreedsErrorModel : Serializable {
    @SerializedName("err_code")
    var errCode: String? = null

    @SerializedName("err_detail")
    var errDetail: String? = null

    override fun toString(): String = "ThreedsErrorModel(errCode=$errCode, errDetail=$errDetail)"
}
