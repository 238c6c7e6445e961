/*
 * Gson response model for the biometric auth apply call, whose ActionData payload sits under the
 * "data" key.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp.biometric

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

class BMAuthApplyResp : MBaseResp() {
    companion object {
        /**
         * Stage strings that callers can compare against stage values sent by the server.
         */
        const val BIO_ACTION_STAGE_IMME = "IMMEDIATELY"
        const val BIO_ACTION_STAGE_TOUCH = "NEED_USER_TOUCH"
    }
    @SerializedName("data")
    var data: Data? = null
    class Data : ActionData()
}
