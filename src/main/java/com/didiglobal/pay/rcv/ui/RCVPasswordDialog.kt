/*
 * Shows a six-digit PIN dialog for a risk verification step and submits the entered PIN for
 * confirmation. newInstance packs the domain and trigger responses and both verify types into
 * arguments, and onCreate unpacks them. onViewCreated binds the views, wires the clicks and text
 * watchers, and logs the page view. When the PIN is complete, onPinEntered shows a progress dialog
 * and sends the encrypted PIN through the host activity's RcvActionInterface. onVerifyResult then
 * hides the progress and either dismisses the dialog or resets the input for another try, while
 * the companion's handlers take the dialog instance explicitly to reach its private state.
 */
package com.didiglobal.pay.rcv.ui

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.didi.payment.base.widget.click
import com.didi.global.fintech.membership.utils.ui.LengthLimitTextWatcher
import com.didi.payment.wallet_ui.edit.WalletNewAuthCodeInputView
import com.didi.payment.wallet_ui.invisible
import com.didi.payment.wallet_ui.visible
import com.didichuxing.foundation.spi.ServiceLoader
import com.didiglobal.pay.paysecure.R
import com.didiglobal.pay.paysecure.ui.view.PaySecureProgressDialog
import com.didiglobal.pay.paysecure.util.ToastUtil
import com.didiglobal.pay.rcv.interfaces.RcvActionInterface
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import com.didiglobal.pay.rcv.net.response.RCVConfirmResponse
import com.didiglobal.pay.rcv.net.response.RCVResponse
import com.didiglobal.pay.rcv.net.response.RCVTriggerResponse
import com.didiglobal.pay.rcv.net.response.VerifyType
import com.didiglobal.pay.rcv.omega.RCVOmegaUtil
import com.didiglobal.pay.rcv.spi.IRCVPasswordNotify
import com.didiglobal.pay.rcv.util.RcvAES256

/**
 * Expects to be shown from an activity implementing RcvActionInterface; otherwise actionInterface
 * stays null and the cancel and verification calls are skipped by the safe calls.
 */
internal class RCVPasswordDialog : AppCompatDialogFragment() {

    /**
     * Unpacked from the arguments in onCreate; null if the argument is missing or of another type.
     */
    private var domainResponse: RCVAtoDomainResponse? = null

    /**
     * Supplies the title texts, the encKyc used to encrypt the PIN and the triggerId sent with it.
     */
    private var triggerResponse: RCVTriggerResponse? = null

    /**
     * verifyType is passed through as given and may be null; currentVerifyType holds the name of a
     * VerifyType enum value.
     */
    private var verifyType: String? = null
    private var currentVerifyType: String? = null

    private var actionInterface: RcvActionInterface? = null

    /**
     * Looked up once when the fragment is constructed and may be null, in which case a
     * forgot-password click only logs the tracking event.
     */
    private val passwordNotify: IRCVPasswordNotify? =
        ServiceLoader.load(IRCVPasswordNotify::class.java).get()

    private var backIconView: View? = null

    private var titleView: TextView? = null

    private var subTitleView: TextView? = null

    private var pinInputView: WalletNewAuthCodeInputView? = null

    private var alertLayout: View? = null

    private var alertTitleView: TextView? = null

    private var forgetPasswordView: TextView? = null

    /**
     * Set at construction rather than when shown, so the duration sent in onDestroy counts from
     * creation; created at 1000 ms and destroyed at 4500 ms sends page_duration 3500.
     */
    private var startTimeMillis: Long = System.currentTimeMillis()

    companion object {

        // Length given to LengthLimitTextWatcher, whose completion flag triggers the confirm
        // request.
        private const val PIN_MAX_LENGTH = 6

        private const val ARG_DOMAIN_RESPONSE: String = "data_domain"

        private const val ARG_TRIGGER_RESPONSE: String = "data_trigger"

        private const val ARG_VERIFY_TYPE: String = "verify_type"

        private const val ARG_CURRENT_VERIFY_TYPE: String = "verify_cur_type"

        // The enum is stored by its name, so the arguments hold only strings and serializable
        // responses that are restored when the fragment is re-created.
        fun newInstance(
            response: RCVAtoDomainResponse,
            value: RCVTriggerResponse,
            verifyType: String?,
            currentVerifyType: VerifyType

        ): RCVPasswordDialog {
            val dialog = RCVPasswordDialog()

            val bundle = Bundle()
            bundle.putSerializable(ARG_DOMAIN_RESPONSE, response)
            bundle.putSerializable(ARG_TRIGGER_RESPONSE, value)
            bundle.putString(ARG_VERIFY_TYPE, verifyType)
            bundle.putString(ARG_CURRENT_VERIFY_TYPE, currentVerifyType.name)

            dialog.arguments = bundle

            return dialog
        }

        // Returning true for every back key event consumes it, so the hardware back button neither
        // cancels nor dismisses the dialog; the back icon is the user's way out.
        private fun isBackKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
            return i == KeyEvent.KEYCODE_BACK
        }

        // Dismisses first, then tells the host activity the verification was cancelled.
        private fun onCancelClick(dialog: RCVPasswordDialog, view: View) {
            dialog.dismissAllowingStateLoss()
            dialog.actionInterface?.cancel()
        }

        // Hands reset-password handling to the service implementation with fixed source, business
        // line and scene strings, then logs the click; the dialog stays open.
        private fun onForgetPasswordClick(dialog: RCVPasswordDialog, view: View) {

            dialog.passwordNotify?.onResetPassword(dialog.activity, "mx_bnpl_inApp_Pay", "mx_bnpl", "risk_sdk_recover_pwd")
            RCVOmegaUtil.getRCVOmegaObject("fin_loan_abroad_bnpl_password_verification_page_forgot_password_ck",  dialog.domainResponse).send()
        }

        // Only a complete PIN sends a request; partial input returns with no effect.
        private fun onPinEntered(dialog: RCVPasswordDialog, content: String, allEntered: Boolean) {
            if (allEntered) {
                dialog.startLoading()
                // The PIN is encrypted with the trigger's encKyc before it leaves the dialog, and
                // the callback passes the server's answer to onVerifyResult.
                dialog.actionInterface?.fetchRcvAto()?.postVerifyConfirm(
                    dialog.domainResponse,
                    dialog.verifyType,
                    dialog.currentVerifyType,
                    RcvAES256.encrypt(content, dialog.triggerResponse?.encKyc ?: ""),
                    dialog.triggerResponse?.triggerId) {
                    onVerifyResult(dialog, it)
                }
            }else {
                return
            }
        }

        // Every branch first hides the progress dialog; only success dismisses the PIN dialog, and
        // the others keep it open with a cleared input so the user can retry.
        private fun onVerifyResult(dialog: RCVPasswordDialog, response: RCVResponse<RCVConfirmResponse>?) {
            dialog.stopLoading()

            val rcvOmegaSW =
                RCVOmegaUtil.getRCVOmegaObject("fin_loan_abroad_bnpl_password_verification_page_result_typ", dialog.domainResponse)

            val data = response?.data

            // A null response or null data falls to the else branch and is treated as a network
            // failure.
            when (data?.status) {
                "success" -> {
                    rcvOmegaSW.add("result", "success").send()
                    dialog.dismissAllowingStateLoss()
                }
                "fail" -> {
                    rcvOmegaSW.add("result", "fail").send()
                    // The alert is shown only when the server sent an error title, while the
                    // forgot-password link appears either way.
                    response?.data?.errorInfo?.title?.let {
                        dialog.alertLayout?.visible()
                        dialog.alertTitleView?.text = it
                    }
                    dialog.forgetPasswordView?.visible()
                    // Clearing the text runs afterTextChanged with empty text, which does not hide
                    // the alert, so the error stays visible until the next digit is typed.
                    dialog.pinInputView?.setText("")
                }
                "frozen", "limit" -> {
                    rcvOmegaSW.add("result", "fail").send()
                    dialog.pinInputView?.setText("")
                }
                else -> {
                    rcvOmegaSW.add("result", "fail").send()
                    ToastUtil.showError(dialog.context, R.string.universal_net_failed)
                    dialog.pinInputView?.setText("")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.RCVInformDialog)
        arguments?.let {
            // API 33 and later use the typed lookup; older versions cast with as?, so a value of
            // another class becomes null instead of throwing.
            domainResponse = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(ARG_DOMAIN_RESPONSE, RCVAtoDomainResponse::class.java)
            } else {
                it.getSerializable(ARG_DOMAIN_RESPONSE) as? RCVAtoDomainResponse
            }
            triggerResponse = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(ARG_TRIGGER_RESPONSE, RCVTriggerResponse::class.java)
            } else {
                it.getSerializable(ARG_TRIGGER_RESPONSE) as? RCVTriggerResponse
            }

            verifyType = it.getString(ARG_VERIFY_TYPE)
            currentVerifyType = it.getString(ARG_CURRENT_VERIFY_TYPE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog already exists when onCreateView runs, so the listener is attached before any
        // key reaches it.
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { di, keyCode, event -> isBackKey(di, keyCode, event) })

        return inflater.inflate(R.layout.fragment_password_input, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        val endTimeMillis = System.currentTimeMillis()

        val omega =
            RCVOmegaUtil.getRCVOmegaObject("fin_loan_abroad_bnpl_password_verification_page_duration_sw", domainResponse)
        val millis = endTimeMillis.minus(startTimeMillis)
        omega
            .add("page_duration", millis)
            .send()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A host that does not implement RcvActionInterface leaves this null.
        actionInterface = activity as? RcvActionInterface

        backIconView = view.findViewById(R.id.iv_back)
        titleView = view.findViewById(R.id.tv_title)
        subTitleView = view.findViewById(R.id.tv_sub_title)
        pinInputView = view.findViewById(R.id.rcv_pin)
        alertLayout = view.findViewById(R.id.ll_alert)
        alertTitleView = view.findViewById(R.id.tv_alert_title)
        forgetPasswordView = view.findViewById(R.id.tv_forget_password)

        triggerResponse?.verifyInfo?.title?.let {
            titleView?.text = it
        }

        triggerResponse?.verifyInfo?.subTitle?.let {
            subTitleView?.text = it
        }

        backIconView?.click { onCancelClick(this, it) }
        forgetPasswordView?.click { onForgetPasswordClick(this, it) }

        pinInputView?.setInputStyle(WalletNewAuthCodeInputView.InputType("ROUND_SECRET"))
        pinInputView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Any typed character hides the error alert, and the caret is moved to the end so new
            // digits append.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    alertLayout?.invisible()

                }
                pinInputView?.setSelection(s?.length?:0)

            }


        })

        // Added after the alert watcher, so on each change the alert is hidden before completion
        // is checked.
        pinInputView?.addTextChangedListener(LengthLimitTextWatcher(PIN_MAX_LENGTH) { content, all -> onPinEntered(this, content, all) })

        // The page view is logged before the encKyc check, so a dialog that closes at once still
        // counts as shown.
        val rcvOmegaSW =
            RCVOmegaUtil.getRCVOmegaObject("fin_loan_abroad_bnpl_password_verification_page_sw", domainResponse)
        rcvOmegaSW.send()

        /**
         * encKyc长度为0的时候，关闭dialog
         */
        if (triggerResponse?.encKyc?.length == 0){
            // Reached only for an empty encKyc, not a null one; besides closing, the host is told
            // through cancel().
            dismissAllowingStateLoss()
            actionInterface?.cancel()
        }

    }

    /**
     * Shows a progress dialog on the host activity while the confirm request runs; onVerifyResult
     * removes it.
     */
    private fun startLoading() {
        PaySecureProgressDialog.showDialog(activity, getString(R.string.pay_secure_loading_msg), false)
    }

    private fun stopLoading() {
        PaySecureProgressDialog.dismissProgressDialogFragmentSafely()

    }

}
