/*
 * Gson response model for the appeal reminder; its "data" object parses into a Data class that
 * adds nothing to ActionData.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

class AppealRemindResp : MBaseResp() {
    @SerializedName("data")
    var data: Data? = null

    class Data : ActionData()
}
