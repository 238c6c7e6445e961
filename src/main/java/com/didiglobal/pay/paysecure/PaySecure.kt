/*
 * Entry of the PaySecure SDK: the pay-password flows (create, reset, forgot, verify) and the risk
 * verification (verifyRCV). Each flow opens the pay-password screen over the top activity (or a
 * new task from the application context) and reports once to its listener; flows that need the
 * user certified first ask the host's OpenCertificationListener.
 */
package com.didiglobal.pay.paysecure

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.wallet_ui.UiUtils
import com.didiglobal.pay.paysecure.base.PwdFailedStatus
import com.didiglobal.pay.paysecure.ui.PaySecurePasswordActivity
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import com.didiglobal.pay.rcv.net.response.VerifyType
import com.didiglobal.pay.rcv.ui.RCVVerifyActivity
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object PaySecure {

    val config = PaySecureConfig()

    /** Product line sent with every request. */
    var productId: String = "0"

    val appContext: Context
        get() = ApplicationContextProvider.context

    enum class Mode { CREATE, RESET, FORGET, VERIFY, CERTIFY, STEP }

    /**
     * One running flow. Exactly one of the three listeners is set; finish() reports once and
     * forgets the request.
     */
    class Request internal constructor(
        val mode: Mode,
        val scene: String,
        val sessionId: String?,
        val subtitle: String?,
        val params: Map<String, Any?>,
        val openListener: OpenCertificationListener?,
        private val setListener: SetPwdResultListener? = null,
        private val pwdListener: PayPwdResultListener? = null,
        private val rcvListener: RCVResultListener? = null
    ) {
        val id: String = UUID.randomUUID().toString()

        /** The caller's pub_uid, else the signed-in user's. */
        val uid: String get() = params["pub_uid"]?.toString() ?: PayBaseParamUtil.getStringParam(appContext, "uid") ?: ""

        fun succeed(token: String) {
            if (requests.remove(id) == null) return
            setListener?.onSuccess(token)
            pwdListener?.onSuccess(token)
            rcvListener?.onSuccess(token, sessionId)
        }

        fun fail(status: PwdFailedStatus, message: String?) {
            if (requests.remove(id) == null) return
            setListener?.onFailure(status.status, message ?: "")
            pwdListener?.onFailure(status.status, message)
            if (rcvListener != null) {
                if (status == PwdFailedStatus.Cancel) rcvListener.onCancel()
                else rcvListener.onFailure(status.status.toIntOrNull(), message)
            }
        }
    }

    private val requests = ConcurrentHashMap<String, Request>()

    fun request(id: String?): Request? = id?.let { requests[it] }

    fun createPayPassword(scene: String, params: Map<String, Any?>, openListener: OpenCertificationListener?, listener: SetPwdResultListener) {
        start(Request(Mode.CREATE, scene, null, null, params, openListener, setListener = listener))
    }

    fun resetPayPassword(scene: String, params: Map<String, Any?>, openListener: OpenCertificationListener?, listener: SetPwdResultListener) {
        start(Request(Mode.RESET, scene, null, null, params, openListener, setListener = listener))
    }

    /**
     * The user is certified through the host first (from the pay-password screen, which takes
     * the certification screens' result); only then is a new password asked for.
     */
    fun forgetPayPassword(scene: String, params: Map<String, Any?>, openListener: OpenCertificationListener?, listener: PayPwdResultListener) {
        start(Request(Mode.FORGET, scene, null, null, params, openListener, pwdListener = listener))
    }

    /**
     * Checks the current password for the pay session. subtitle is shown under the title (an
     * amount, for example); verifyType says what it is ("amount", "old") and goes to the server.
     */
    fun verifyPassword(
        scene: String, paySessionId: String?, subtitle: String?, verifyType: String?, params: Map<String, Any?>,
        listener: PayPwdResultListener, openListener: OpenCertificationListener?
    ) {
        val all = params + ("verify_type" to (verifyType ?: ""))
        start(Request(Mode.VERIFY, scene, paySessionId, subtitle, all, openListener, pwdListener = listener))
    }

    fun verifyPayPassword(
        scene: String, paySessionId: String?, subtitle: String?, params: Map<String, Any?>,
        listener: PayPwdResultListener, openListener: OpenCertificationListener?
    ) {
        verifyPassword(scene, paySessionId, subtitle, "amount", params, listener, openListener)
    }

    /**
     * Runs the channel the session names: the fintech password channel checks the pay password
     * for the session, the PIN and CURP channels run the server's step in their dialogs, full KYC
     * has the pay-password screen ask the host to certify the user (the session id is then the
     * token). Any other channel cannot run here and fails at once.
     */
    fun verifyRCV(domain: RCVAtoDomainResponse, params: Map<String, Any?>?, listener: RCVResultListener, openListener: OpenCertificationListener?) {
        val mode = when (domain.verifyTypeOrNull()) {
            VerifyType.FINTECH_PASSWORD_VERIFY -> Mode.VERIFY
            VerifyType.PIN_VERIFY, VerifyType.CURP_VERIFY, VerifyType.FINTECH_CURP_VERIFY,
            VerifyType.FINTECH_NAME_CURP_VERIFY -> Mode.STEP
            VerifyType.FULL_KYC_VERIFY -> Mode.CERTIFY
            else -> null
        }
        val request = Request(mode ?: Mode.VERIFY, "rcv", domain.sessionId, null, params ?: emptyMap(), openListener, rcvListener = listener)
        if (mode == Mode.STEP) {
            requests[request.id] = request
            launch(Intent(appContext, RCVVerifyActivity::class.java).putExtra(RCVVerifyActivity.EXTRA_DOMAIN, domain), request)
        } else if (mode != null) {
            start(request)
        } else {
            requests[request.id] = request
            request.fail(PwdFailedStatus.Failed, "unsupported verify type ${domain.verifyType}")
        }
    }

    private fun start(request: Request) {
        requests[request.id] = request
        launch(Intent(appContext, PaySecurePasswordActivity::class.java), request)
    }

    /** Opens the flow's screen over the top activity, else as a new task. */
    private fun launch(intent: Intent, request: Request) {
        val activity: Activity? = UiUtils.getValidTopActivity()
        intent.putExtra(PaySecurePasswordActivity.EXTRA_REQUEST, request.id)
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        (activity ?: appContext).startActivity(intent)
    }
}
