/*
 * Cashier response model that Gson fills from JSON, extending CashierBaseResp with a
 * payment-method detail payload.
 */
package com.didi.global.fintech.cashier.sidebar.detail.resp

import com.didi.global.fintech.cashier.base.net.CashierBaseResp
import com.google.gson.annotations.SerializedName

class CashierPayMethodDetailResp : CashierBaseResp() {
    /**
     * Stays null when the JSON omits "data" or sends it as null.
     */
    @SerializedName("data")
    var data: PayMethodDetailData? = null
}
