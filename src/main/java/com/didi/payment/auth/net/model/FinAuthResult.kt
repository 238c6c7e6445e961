package com.didi.payment.auth.net.model

import java.io.Serializable

/**
 * The outcome of an authorization step: SUCCESS, VERIFY (the user must verify first) or FAIL,
 * with the server's code and message.
 */
data class FinAuthResult(
    val resultStatus: String? = null,
    val resultCode: String? = null,
    val resultMessage: String? = null
) : Serializable {

    fun success(): Boolean = resultStatus == STATUS_SUCCESS

    fun verify(): Boolean = resultStatus == STATUS_VERIFY

    companion object {
        const val STATUS_SUCCESS = "SUCCESS"
        const val STATUS_VERIFY = "VERIFY"
        const val STATUS_FAIL = "FAIL"
    }
}
