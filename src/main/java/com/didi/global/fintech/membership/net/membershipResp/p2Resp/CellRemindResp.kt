/*
 * Gson response model for the phone reminder; "data" parses into a Data class that adds nothing to
 * ActionData's fields.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

class CellRemindResp : MBaseResp() {
    @SerializedName("data")
    var data: Data? = null

    class Data : ActionData()
}
