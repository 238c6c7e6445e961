/*
 * Models the task-finish reply. The JSON "data" key maps straight to ActionData and stays null
 * when absent.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

class  TaskFinishResp :MBaseResp() {
    @SerializedName("data")
    var data: ActionData? = null
}
