/*
 * Gson response model holding one "captcha" string inside "data"; both the wrapper and the string
 * stay null when their keys are missing.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CaptchaResp : MBaseResp() {
    @SerializedName("data")
    var data: Data? = null

    class Data: Serializable {
        @SerializedName("captcha")
        var captcha: String? = null
    }
}
