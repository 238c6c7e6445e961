/*
 * Response of refreshToken, parsed by Gson with every field read from the top level rather than
 * from a nested data object; absent keys leave fields null.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

class RefreshTokenResp : MBaseResp() {

    @SerializedName("autoKickOnColdStart")
    var autoKickOnColdStart: Boolean? = null

    @SerializedName("repeatedLoginFlag")
    var repeatedLoginFlag: Boolean? = null

    @SerializedName("repeatedLoginInactiveTime")
    var repeatedLoginInactiveTime: Long? = null

    @SerializedName("ticket")
    var ticket: String? = null

    @SerializedName("error")
    var error: String? = null
}
