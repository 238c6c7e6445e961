/*
 * Gson response model for an appeal call; the "data" JSON object parses into an empty ActionData
 * subclass, left null when absent.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

class AppealResp : MBaseResp() {
    @SerializedName("data")
    var data: Data? = null

    class Data : ActionData()
}
