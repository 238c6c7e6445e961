/*
 * Gson response model for forgot-password while logged in; "data" parses into a Data class that
 * only inherits ActionData's fields.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

class PasswordForgetWhileLoggedInResp : MBaseResp() {
    @SerializedName("data")
    var data: Data? = null

    class Data : ActionData()
}
