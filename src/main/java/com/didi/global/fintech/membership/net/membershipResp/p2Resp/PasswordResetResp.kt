/*
 * Models the password-reset reply. Gson fills data from the JSON "data" key, and data stays null
 * when the reply has no such key.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

class PasswordResetResp  :MBaseResp(){
     @SerializedName("data")
     var data :Data? = null
     class  Data:ActionData()
}
