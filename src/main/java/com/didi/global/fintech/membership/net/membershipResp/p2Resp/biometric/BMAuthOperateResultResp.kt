/*
 * Gson response model for a biometric operation result, adding a message and result string to the
 * ActionData payload under "data".
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp.biometric

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

class BMAuthOperateResultResp : MBaseResp() {
    @SerializedName("data")
    var data: Data? = null
    class Data : ActionData() {
        @SerializedName("operateMessage")
        var operateMessage: String? = null

        @SerializedName("operateResult")
        var operateResult: String? = null

        /**
         * Exact, case-sensitive match, so a null result or "success" counts as not successful.
         */
        fun success() = operateResult == "SUCCESS"
    }


}
