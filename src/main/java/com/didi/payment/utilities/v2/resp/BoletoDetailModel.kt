package com.didi.payment.utilities.v2.resp

import com.didi.payment.commonsdk.net.WBaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The wallet server's reading of a boleto's typed line: what it pays, to which bank, by when. */
class BoletoDetailModel : WBaseResp() {

    @SerializedName("data")
    var data: Data? = null

    class Data : Serializable {
        /** The line's digits. */
        @SerializedName("barcode")
        var barcode: String? = null

        /** "bank" (47 digits) or "utility" (48 digits). */
        @SerializedName("type")
        var type: String? = null

        @SerializedName("bankCode")
        var bankCode: String? = null

        /** In reais, e.g. "123.45". */
        @SerializedName("amount")
        var amount: String? = null

        /** yyyy-MM-dd; empty when the boleto has none. */
        @SerializedName("dueDate")
        var dueDate: String? = null
    }
}
