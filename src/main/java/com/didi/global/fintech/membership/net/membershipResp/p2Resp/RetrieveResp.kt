/*
 * Models the retrieve reply. Gson reads "data" into the nested Data, which extends ActionData and
 * adds a RetrieveUserInfo object.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.didi.membershiplogin.membership_user.model.RetrieveUserInfo
import com.google.gson.annotations.SerializedName

class RetrieveResp : MBaseResp() {
    @SerializedName("data")
    var data: Data? = null

    /**
     * Both data and retrieveUserInfo can be null when the reply omits their keys, so readers must
     * check each level.
     */
    class Data : ActionData() {
        @SerializedName("retrieveUserInfo")
        var retrieveUserInfo: RetrieveUserInfo? =null
    }
}
