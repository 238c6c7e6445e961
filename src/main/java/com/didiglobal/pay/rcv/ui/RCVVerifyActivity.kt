/*
 * Hosts one risk-verification step of PaySecure.verifyRCV that the server runs (the PIN and the
 * name + CURP channels): starts the step on the server, shows the step's dialog, confirms the dialog's input through
 * the server and reports the verify token, or the user's cancel, to the request.
 */
package com.didiglobal.pay.rcv.ui

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.R
import com.didiglobal.pay.paysecure.base.PwdFailedStatus
import com.didiglobal.pay.paysecure.ui.PaySecurePasswordActivity
import com.didiglobal.pay.paysecure.util.ToastUtil
import com.didiglobal.pay.rcv.interfaces.RcvActionInterface
import com.didiglobal.pay.rcv.net.RCVNetModel
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import com.didiglobal.pay.rcv.net.response.RCVConfirmResponse
import com.didiglobal.pay.rcv.net.response.RCVResponse
import com.didiglobal.pay.rcv.net.response.VerifyType

/**
 * Serves as the RcvActionInterface host, so cancel and the confirm path both end the request and
 * close this screen.
 */
class RCVVerifyActivity : FragmentActivity(), RcvActionInterface {

    companion object {
        /**
         * The same key as PaySecurePasswordActivity's extra; its value is the id PaySecure.request
         * resolves.
         */
        const val EXTRA_REQUEST = PaySecurePasswordActivity.EXTRA_REQUEST
        const val EXTRA_DOMAIN = "rcv_domain"
    }

    /**
     * request and net are set only after both extras resolve; until then cancel reports nothing
     * and fetchRcvAto returns null.
     */
    private var request: PaySecure.Request? = null
    private var net: RCVNetModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val request = PaySecure.request(intent.getStringExtra(EXTRA_REQUEST))
        val domain = intent.getSerializableExtra(EXTRA_DOMAIN) as? RCVAtoDomainResponse
        // this.request is still unset here, so finishing for a missing extra also leaves onDestroy
        // with no request to fail.
        if (request == null || domain == null) {
            finish()
            return
        }
        this.request = request
        // net is rebuilt on every creation, recreation included, so fetchRcvAto keeps working
        // after a configuration change.
        val net = RCVNetModel(request).also { this.net = it }
        // On recreation the fragment manager restores the shown dialog, so the step is not
        // triggered a second time.
        if (savedInstanceState != null) return
        net.trigger(domain.verifyType) { response ->
            val trigger = response?.data
            // An answer that arrives after the screen started finishing is dropped.
            if (isFinishing) return@trigger
            // A null response from a failed request lands here too, with the generic network text.
            if (response?.errno != 0 || trigger == null) {
                ToastUtil.showError(this, response?.errmsg ?: getString(R.string.universal_net_failed))
                request.fail(PwdFailedStatus.Failed, response?.errmsg)
                finish()
                return@trigger
            }
            // A missing or unknown type falls back to the PIN dialog; for verifyType "FOO" the PIN
            // dialog opens, still passed the raw "FOO".
            val type = domain.verifyTypeOrNull() ?: VerifyType.PIN_VERIFY
            if (type == VerifyType.PIN_VERIFY) {
                RCVPasswordDialog.newInstance(domain, trigger, domain.verifyType, type).show(supportFragmentManager, "rcv_step")
            } else {
                RCVInformDialog.newInstance(domain, trigger, domain.verifyType, type).show(supportFragmentManager, "rcv_step")
            }
        }
    }

    override fun cancel() {
        request?.fail(PwdFailedStatus.Cancel, null)
        finish()
    }

    /**
     * The dialogs' confirm goes to the server; a success ends the verification with its token.
     */
    override fun fetchRcvAto(): RcvActionInterface.RcvAto? {
        val net = net ?: return null
        return object : RcvActionInterface.RcvAto {
            override fun postVerifyConfirm(
                domain: RCVAtoDomainResponse?, verifyType: String?, currentVerifyType: String?, params: String?,
                triggerId: String?, extra: String?, callback: (RCVResponse<RCVConfirmResponse>?) -> Unit
            ) {
                // The dialog's callback runs first with every verdict; only status "success" then
                // ends the request with the token (a null token becomes an empty string) and
                // closes the screen. Any other status, or a null response, leaves the screen open
                // and the outcome to the dialog.
                net.postVerifyConfirm(domain, verifyType, currentVerifyType, params, triggerId, extra) { response ->
                    callback(response)
                    if (response?.data?.status == "success") {
                        request?.succeed(response.data.token ?: "")
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Destroying for a configuration change does not end the verification; a destroy while
     * finishing, such as leaving with back, reports a cancel.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) request?.fail(PwdFailedStatus.Cancel, null)
    }
}
