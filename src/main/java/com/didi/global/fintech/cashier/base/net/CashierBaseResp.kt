package com.didi.global.fintech.cashier.base.net

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The envelope of a cashier server answer: errno 0 is success.
 */
open class CashierBaseResp : Serializable {

    @SerializedName("errno")
    var errno: Int = -1

    @SerializedName("errmsg")
    var errmsg: String? = null
}
