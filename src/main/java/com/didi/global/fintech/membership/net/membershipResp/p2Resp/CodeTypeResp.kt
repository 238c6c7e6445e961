/*
 * Gson response model whose "data" extends ActionData with a numeric codeType and two nested
 * Serializable objects, codeData and businessData, each parsed from its own key.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CodeTypeResp : MBaseResp() {
    @SerializedName("data")
    var data: Data? = null

    class Data : ActionData() {
        @SerializedName("codeType")
        var codeType: Int? = null

        @SerializedName("codeData")
        var codeData: CodeData? = null

        @SerializedName("businessData")
        var businessData: BusinessData? = null
    }

    /**
     * codeLength arrives as a string, not a number, so a caller has to parse it before using it as
     * a length.
     */
    class CodeData: Serializable {
        @SerializedName("codeLength")
        var codeLength: String? = null
    }

    /**
     * Three independent optional strings; any of them can be null when the server omits its key.
     */
    class BusinessData: Serializable {
        @SerializedName("forgetPassword")
        var forgetPassword: String? = null
        @SerializedName("exchangePhone")
        var exchangePhone: String? = null
        @SerializedName("noReceiveCode")
        var noReceiveCode: String? = null
    }
}
