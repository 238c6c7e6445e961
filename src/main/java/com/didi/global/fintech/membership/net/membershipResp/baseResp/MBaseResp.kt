/*
 * Gson-mapped base response whose errno starts at the failure code until the server sets it;
 * isValid accepts only zero, and the onRequestFail overloads mark a response failed with a
 * message.
 */
package com.didi.global.fintech.membership.net.membershipResp.baseResp

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class MBaseResp : Serializable {
    companion object {
        const val ERROR_CODE_FAILURE = -900
        private var cachedErrorMessage: String = ""

        /**
         * Fills the shared companion cache with fixed fallback text on first use, then returns it.
         */
        private fun getDefaultErrorMessage(): String {
            return if (TextUtils.isEmpty(cachedErrorMessage)) {
                cachedErrorMessage = "Connection error, please try again later"
                cachedErrorMessage
            } else {
                cachedErrorMessage
            }
        }
    }

    @SerializedName("errno")
    var errno = ERROR_CODE_FAILURE

    @SerializedName("errmsg")
    var errmsg: String? = null


    open fun isValid(): Boolean {
        return errno == 0
    }

    fun onRequestFail(): MBaseResp {
        errno = ERROR_CODE_FAILURE
        this.errmsg = getDefaultErrorMessage()
        return this
    }

    fun onRequestFail(t: Throwable?): MBaseResp {
        errno = ERROR_CODE_FAILURE
        // A non-null throwable's message is used as is, so errmsg can still end up null.
        this.errmsg = if (t == null) getDefaultErrorMessage() else t.message
        return this
    }
}
