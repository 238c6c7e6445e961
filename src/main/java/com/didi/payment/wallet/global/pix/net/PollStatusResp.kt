/*
 * Response of the Pix key receive-status poll, whose optional data can carry a popup description
 * and migration details.
 */
package com.didi.payment.wallet.global.pix.net

import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.wallet.global.pix.dialog.PixKeyPopUpInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PollStatusResp : WBaseResp() {
    @SerializedName("data")
    var data: Data? = null
    class Data : Serializable {
        @SerializedName("popup")
        val popUp: PixKeyPopUpInfo? = null
        /**
         * Null when migrateDetail is absent.
         */
        @SerializedName("migrateDetail")
        var migrateTipData: MigrateTipData?= null
    }
}
