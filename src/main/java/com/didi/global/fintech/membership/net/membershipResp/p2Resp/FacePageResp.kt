/*
 * Gson response model that maps "data" directly onto ActionData, with no subclass, and leaves it
 * null when the key is absent.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

class FacePageResp : MBaseResp() {
    @SerializedName("data")
    var data: ActionData? = null
}
