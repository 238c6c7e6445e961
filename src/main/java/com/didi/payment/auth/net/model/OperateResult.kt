package com.didi.payment.auth.net.model

import java.io.Serializable

/**
 * What an authorization page hands back to its caller under "operate_result": the state
 * (success, cancel, failure or go_back), whether a cancel needs no confirmation, the sign status
 * of a success, the failure type and the message to show.
 */
class OperateResult(
    val state: String,
    val forceCancel: Boolean = false,
    val status: Int = 0,
    val failType: String = ""
) : Serializable {

    var resultMsg: String? = null

    companion object {
        const val STATE_SUCCESS = "success"
        const val STATE_CANCEL = "cancel"
        const val STATE_FAILURE = "failure"
        const val STATE_GO_BACK = "go_back"

        @JvmStatic
        fun successIns(status: Int) = OperateResult(STATE_SUCCESS, status = status)

        @JvmStatic
        fun cancelIns(forceCancel: Boolean) = OperateResult(STATE_CANCEL, forceCancel = forceCancel)

        @JvmStatic
        @JvmOverloads
        fun failureIns(failType: String = "") = OperateResult(STATE_FAILURE, failType = failType)

        @JvmStatic
        fun goBackIns() = OperateResult(STATE_GO_BACK)
    }
}
