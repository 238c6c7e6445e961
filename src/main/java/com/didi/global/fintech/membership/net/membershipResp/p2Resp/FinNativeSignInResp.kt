/*
 * Response body of finNativeSignIn, parsed by Gson: the JSON data object becomes LoginRespData,
 * which adds two repeated-login fields to ActionData.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

class FinNativeSignInResp : MBaseResp() {
    @SerializedName("data")
    var data: LoginRespData? = null

    class LoginRespData : ActionData() {
        /**
         * Both fields default to null, so a key the server omits stays null rather than false or
         * zero.
         */
        @SerializedName("repeatedLoginFlag")
        var repeatedLoginFlag: Boolean? = null

        @SerializedName("repeatedLoginInactiveTime")
        var repeatedLoginInactiveTime: Long? = null
    }

}
