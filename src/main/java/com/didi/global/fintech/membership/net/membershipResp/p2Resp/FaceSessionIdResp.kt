/*
 * Gson response model whose "data" extends ActionData with a face session id, a verify type and a
 * token, plus named constants for verify types.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName

/**
 * 刷脸获取 faceSessionId
 */
class FaceSessionIdResp : MBaseResp() {
    @SerializedName("data")
    var data: Data? = null

    class Data: ActionData() {
        @SerializedName("faceSessionId")
        var faceSessionId: String? = null

        /**
         * Nullable Int, so a missing key gives null rather than either companion constant.
         */
        @SerializedName("faceVerifyType")
        var faceVerifyType: Int? = null

        @SerializedName("token")
        var token: String? = null
    }

    companion object {
        const val VERIFY_TYPE_SSTG = 1 // 安全大图

        const val VERIFY_TYPE_SECURE = 2 // 强安全
    }
}
