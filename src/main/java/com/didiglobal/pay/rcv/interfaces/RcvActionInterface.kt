/*
 * What the activity hosting a risk-verification step does for the step's dialogs: end the
 * verification as cancelled, and send the step's input to the server.
 */
package com.didiglobal.pay.rcv.interfaces

import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import com.didiglobal.pay.rcv.net.response.RCVConfirmResponse
import com.didiglobal.pay.rcv.net.response.RCVResponse

interface RcvActionInterface {

    fun cancel()

    fun fetchRcvAto(): RcvAto?

    interface RcvAto {
        /**
         * Confirms the step triggerId of the session with the step's input (params: the form's
         * JSON, or the encrypted PIN); the callback gets the server's verdict, null on a failed
         * request.
         */
        fun postVerifyConfirm(
            domain: RCVAtoDomainResponse?, verifyType: String?, currentVerifyType: String?, params: String?,
            triggerId: String?, extra: String? = "", callback: (RCVResponse<RCVConfirmResponse>?) -> Unit
        )
    }
}
