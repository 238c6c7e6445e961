package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One group of pay methods on the cashier page; type "1" is the group holding the bind-card row.
 */
class PaymentGroup : Serializable {

    @SerializedName("name")
    var name: String? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("payments")
    var payments: MutableList<Payment>? = null

    @SerializedName("group_common_cfg")
    var groupCommonCfg: GroupCommonCfg? = null
}
