package com.didi.global.fintech.cashier.model.net.response

import com.didi.global.fintech.cashier.base.net.CashierBaseResp
import com.google.gson.annotations.SerializedName

/**
 * A cashier server answer with its data.
 */
class CashierBaseResponse<T> : CashierBaseResp() {

    @SerializedName("data")
    var data: T? = null
}
