/*
 * Response of postSignInHook; its data class declares no fields, so Gson keeps only whether data
 * was present, not its contents.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PostSignInHookResp : MBaseResp() {
    @SerializedName("data")
    var data: PostSignInHookData? = null

    class PostSignInHookData : Serializable
}
