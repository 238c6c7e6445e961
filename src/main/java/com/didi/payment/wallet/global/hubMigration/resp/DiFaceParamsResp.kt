package com.didi.payment.wallet.global.hubMigration.resp

import com.didi.payment.commonsdk.net.WBaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The face check of an account opening (POST /api/v0/identity/face/session): status 1 starts
 * DiFace with the session of extraInfo; faceSessionId goes with the account opening after it.
 */
class DiFaceParamsResp : WBaseResp() {

    @SerializedName("data")
    var data: Data? = null

    class Data : Serializable {
        @SerializedName("status")
        var status: Int? = null

        @SerializedName("faceSessionId")
        var faceSessionId: String? = null

        @SerializedName("extraInfo")
        var extraInfo: ExtraInfo? = null
    }

    class ExtraInfo : Serializable {
        @SerializedName("sessionId")
        var sessionId: String? = null

        @SerializedName("bizCode")
        var bizCode: String? = null
    }
}
