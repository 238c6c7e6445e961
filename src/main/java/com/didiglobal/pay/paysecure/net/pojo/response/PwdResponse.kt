/*
 * Answer of the pay-password requests: errno 0 with the token, or an error with the attempts
 * left and the error's dialog.
 */
package com.didiglobal.pay.paysecure.net.pojo.response

import com.google.gson.annotations.SerializedName

class PwdResponse {
    @SerializedName("errno")
    var errno: Int = -1

    @SerializedName("errmsg")
    var errmsg: String? = null

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("token")
        var token: String? = null

        @SerializedName("remainTimes")
        var remainTimes: Int? = null

        /** The dialog the server asks to show for the error (a lock, for example). */
        @SerializedName("errorData")
        var errorData: ErrorData? = null
    }

    companion object {
        const val ERRNO_OK = 0
        const val ERRNO_WRONG_PASSWORD = 1001
        const val ERRNO_LOCKED = 1002
    }
}
