/*
 * Models the captcha-check reply. Gson reads "data" into the nested Data, which holds the check
 * result and an error message.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class VerifyCaptchaResp : MBaseResp() {
    /**
     * result is a nullable Boolean, so a missing key leaves null, which is distinct from an
     * explicit false.
     */
    class Data : Serializable {

        /**
         * 校验结果
         */
        @SerializedName("result")
        var result: Boolean? = null

        /**
         * 错误信息
         */
        @SerializedName("errMsg")
        var errMsg: String? = null
    }

    @SerializedName("data")
    var data: Data? = null
}
