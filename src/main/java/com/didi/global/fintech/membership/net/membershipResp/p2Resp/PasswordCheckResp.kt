/*
 * Gson response model with one integer "status" inside "data"; both stay null when their keys are
 * absent.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PasswordCheckResp : MBaseResp() {
    @SerializedName("data")
    var data: Data? = null

    class Data : Serializable {
        @SerializedName("status")
        var status: Int? = null
    }
}
