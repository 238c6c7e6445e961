/*
 * Gson response model for login options: "data" carries a biometric status and an optional
 * OtherOption block, which holds a title, login and operation lists, and a close flag.
 */
package com.didi.global.fintech.membership.net.membershipResp.p2Resp

import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.net.membershipResp.baseResp.MBaseResp
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LoginTypeResp : MBaseResp() {
    @SerializedName("data")
    var data: Data? = null

    //data层
    class Data : ActionData() {
        @SerializedName("biometricAuthStatus")
        var biometricAuthStatus: String? = null //生物认证状态
        @SerializedName("otherOption")
        var otherOption: OtherOption? = null
    }

    //其他登录方式
    class OtherOption : Serializable {
        @SerializedName("title")
        var title: String? = null

        /**
         * The JSON key "loginTypeInfoList" differs from the property name; Gson matches on the
         * annotation, so renaming the property does not change parsing.
         */
        @SerializedName("loginTypeInfoList")
        var loginOptions: List<LoginOption>? = null

        @SerializedName("operationInfoList")
        var operateOptions: List<OperateOption>? = null

        /**
         * Nullable Boolean: null when the key is absent, which is distinct from false.
         */
        @SerializedName("hasClose")
        var hasClose: Boolean? = null
    }

    //具体的登录选项
    class LoginOption : Serializable {
        @SerializedName("loginType")
        var loginType: Int? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("icon")
        var icon: String? = null
    }

    //相关操作选项
    class OperateOption : Serializable {
        /**
         * Gson fills this from either "operationType" or "type" on input; on output it writes only
         * "operationType".
         */
        @SerializedName(value = "operationType", alternate = ["type"])
        var type: Int? = null

        @SerializedName("title")
        var title: String? = null

        companion object {
            const val LOGIN = 1 //正常走登录逻辑
        }
    }
}
