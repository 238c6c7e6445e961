/*
 * Gson model of a check response whose data payload may hold migration tip details.
 */
package com.didi.payment.kycservice.kyc.response

import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.wallet.global.pix.net.MigrateTipData
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CPFCheckResp : WBaseResp() {
    @SerializedName("data")
    var data: Data? = null

    class Data : Serializable {
        /**
         * Filled from the JSON key migrateDetail, not migrateTipData, and stays null when that key
         * is absent.
         */
        @SerializedName("migrateDetail")
        var migrateTipData: MigrateTipData? = null
    }
}
