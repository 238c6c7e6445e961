/*
 * Runs a verification-code entry screen. It first picks the country code and phone number to show
 * from the current login scene. It then asks the activity-scoped CodeVM to send an SMS or voice
 * code, and submits the entry through BaseActionTypeHandler once the length watcher reports it
 * complete. The view model's loading flag and code type, and the shared view model's error text
 * and loading flag, drive the resend button, the countdown, the error line and the jump to a
 * captcha page. A true captcha result brings the user back from that page and sends a fresh code.
 * autoSendCode is set in initData and read by both other init methods, so it holds its real value
 * only if initData runs before them.
 */
package com.didi.global.fintech.membership.view

import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.controller.CellChangeController
import com.didi.global.fintech.membership.controller.RetrieveController
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.CodeType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.ui.dialog.MembershipDialogFactory
import com.didi.global.fintech.membership.ui.dialog.WalletCloseListener
import com.didi.global.fintech.membership.ui.dialog.WalletDialogConfig
import com.didi.global.fintech.membership.ui.dialog.WalletNegativeListener
import com.didi.global.fintech.membership.ui.dialog.WalletPositiveListener
import com.didi.global.fintech.membership.utils.PhoneUtils
import com.didi.global.fintech.membership.utils.SMS_CODE_LENGTH
import com.didi.global.fintech.membership.utils.appealCell
import com.didi.global.fintech.membership.utils.appealCountryCode
import com.didi.global.fintech.membership.utils.cellChangeCountryCode
import com.didi.global.fintech.membership.utils.cellChangePhoneNo
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.forgetPwdLoggedOutCell
import com.didi.global.fintech.membership.utils.forgetPwdLoggedOutCountryCode
import com.didi.global.fintech.membership.utils.nativeLoginCell
import com.didi.global.fintech.membership.utils.nativeLoginCountryCode
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.retrieveCell
import com.didi.global.fintech.membership.utils.retrieveCountryCode
import com.didi.global.fintech.membership.utils.ui.KeyboardHelper
import com.didi.global.fintech.membership.utils.ui.LengthLimitTextWatcher
import com.didi.global.fintech.membership.vm.CodeVM
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechLoadingButton
import com.didiglobal.fintech.foundation.log.FntLog

/**
 * Also listens for back presses from the container activity, so leaving the page clears the error
 * and the keyboard.
 */
class CodeFragment : MBaseFragment<CodeVM>(), BaseContainerActivity.OnBackPressedListener {
    private lateinit var errorMessageView: TextView
    private lateinit var notReceivedView: TextView
    private lateinit var codeDescView: TextView
    private lateinit var codeInputEditText: EditText
    private lateinit var phoneNotInUseView: TextView
    private lateinit var resendButton: FintechLoadingButton
    /**
     * Stays null until initContentView resolves it. It is masked by PhoneUtils.hideMiddleDigital
     * in both the description and the voice dialog subtitle.
     */
    private var phoneNumber: String? = null
    /**
     * Kept so that resetResendButton can cancel a running countdown before it re-enables the
     * button.
     */
    private var countdownTimer: CountDownTimer? = null
    private var countryCode: String? = null
    /**
     * True unless the action type is OTP. It decides both the automatic code request and whether
     * the "phone not in use" link is shown.
     */
    private var autoSendCode: Boolean = false
    private val logTag: String = "CodeFragment"
    /**
     * Starts as SMS and is updated only after codeMT has been called. Analytics labels read it,
     * and submitCode sends it with the code.
     */
    private var currentCodeType = CodeType.SMS.value

    override fun initContentView(view: View) {
        codeDescView = view.findViewById(R.id.tv_id_desc)
        resendButton = view.findViewById(R.id.codeResendButton)
        notReceivedView = view.findViewById(R.id.tv_not_received)
        codeInputEditText = view.findViewById(R.id.verify_code_inputView)
        errorMessageView = view.findViewById(R.id.code_error_message_tv)
        phoneNotInUseView = view.findViewById(R.id.tv_no_longer_use)
        MmbOmegaUtil.fin_vip_verification_captcha_sw()
        // countryCode & phoneNo
        countryCode = when (getLoginScene()) {
            LoginScene.FINTECH_NATIVE_LOGIN -> nativeLoginCountryCode
            LoginScene.APPEAL -> appealCountryCode
            LoginScene.FIND_ACCOUNT -> retrieveCountryCode
            LoginScene.MODIFY_CELL ->  cellChangeCountryCode
            LoginScene.FORGET_PASSWORD ->  forgetPwdLoggedOutCountryCode
            else -> MembershipStore.getCountryCode(context)
        }
        phoneNumber = when (getLoginScene()) {
            LoginScene.FINTECH_NATIVE_LOGIN -> nativeLoginCell
            LoginScene.APPEAL -> appealCell
            LoginScene.FIND_ACCOUNT ->  retrieveCell
            LoginScene.MODIFY_CELL -> cellChangePhoneNo
            LoginScene.FORGET_PASSWORD -> forgetPwdLoggedOutCell
            else -> MembershipStore.getPhone(context)
        }
        codeDescView.content(getString(R.string.Fintech_Payment_Platform_pwjy_NHdU,
            "$countryCode ${PhoneUtils.hideMiddleDigital(phoneNumber)}"))
        // Every text change clears the error. Only when the watcher's flag b is true is the event
        // logged, the keyboard hidden and s submitted, so there is no separate confirm step.
        codeInputEditText.addTextChangedListener(LengthLimitTextWatcher(SMS_CODE_LENGTH, { s, b ->
            clearErrorMessage()
            if (b) {
                MmbOmegaUtil.fin_vip_verification_captcha_ck(
                        "verify",
                        if (currentCodeType == CodeType.SMS.value) "message" else "voice"
                )
                hideKeyboardAndClearFocus(codeInputEditText)
                submitCode(s)
            }
        }))
        notReceivedView.click {
            MmbOmegaUtil.fin_vip_verification_captcha_ck("notreceive", "voice")
            hideKeyboardAndClearFocus(codeInputEditText)
            showVoiceDialog()
        }

        // requestCode is called without arguments here, so a resend always asks for an SMS code.
        resendButton.setOnClickListener {
            MmbOmegaUtil.fin_vip_verification_captcha_ck("send", "message")
            requestCode()
        }
        // Example: an OTP action sets autoSendCode to false, so in any scene except APPEAL the
        // link is VISIBLE. Every non-OTP action hides it.
        phoneNotInUseView.visibility = when (!autoSendCode && getLoginScene() != LoginScene.APPEAL){
            true ->  View.VISIBLE
            false -> View.GONE
        }
        phoneNotInUseView.click {
            MmbOmegaUtil.fin_vip_verification_captcha_ck("notuse",
                    if (currentCodeType == CodeType.SMS.value) "message" else "voice")
            clearErrorMessage()
            hideKeyboardAndClearFocus(codeInputEditText)
            // A non-empty fintech token picks the cell-change reminder. Otherwise the local
            // retrieve reminder runs with the session id. Both callbacks set the Membership scene
            // to this scene's value, or 0 when the scene is null.
            if (MembershipStore.getFintechToken(phoneNotInUseView.context).isNotEmpty()) {
                CellChangeController(phoneNotInUseView.context).getCellRemind(true) { it: MembershipResult ->
                    Membership.setScene(getLoginScene()?.value ?: 0)
                }
            } else {
                RetrieveController(phoneNotInUseView.context).localRetrieveRemind(businessVerifySessionId = getActionData()?.businessVerifySessionId, newFlowRequired = true) {
                    Membership.setScene(getLoginScene()?.value ?: 0)
                }
            }
        }
    }

    /**
     * Missing action data gives a null actionType, which is not equal to the OTP value, so
     * autoSendCode becomes true in that case too.
     */
    override fun initData() {
        super.initData()
        // 只要不是otp类型默认都需要发送验证码
        autoSendCode  = getActionData()?.actionType != ActionType.OTP.value
    }

    override fun initViewModels() {
        // Scoped to the hosting activity, so this CodeVM outlives the fragment. LiveData replays
        // its last value to new observers, which is why codeType and captchaResult are set back to
        // null once handled.
        vm = ViewModelProvider(requireActivity()).get(CodeVM::class.java)
        subscribeUi(vm)
        if (autoSendCode) {
            requestCode()
        }
        // Null or empty text hides the error line. Non-empty text shows it and logs a block event
        // with the message.
        sharedVM.underlineErrorMsg.observe(viewLifecycleOwner) {
            errorMessageView.content(it)
            errorMessageView.visibility = when (it.isNullOrEmpty()) {
                true -> View.GONE
                false -> View.VISIBLE
            }
            if (!it.isNullOrEmpty()) {
                MmbOmegaUtil.fin_vip_verification_block_sw(it)
            }
        }
        // Each change to false stops the spinner and starts a new resend countdown.
        vm.isBtnLoading.observe(viewLifecycleOwner) {
            when (it) {
                true -> resendButton.startLoading()
                false -> {
                    resendButton.stopLoading()
                    startCountdown(R.string.Fintech_Payment_Platform_OKJN_gwqa, resendButton)
                }
            }
        }
        // The shared loading flag only toggles the spinner and never starts a countdown.
        sharedVM.isBtnLoading.observe(viewLifecycleOwner) {
            when (it) {
                true -> resendButton.startLoading()
                false -> resendButton.stopLoading()
            }
        }
        vm.codeType.observe(viewLifecycleOwner, Observer {
            // Null is the value written back after a captcha is handled, so it is ignored.
            it ?: return@Observer
            when (it) {
                // The countdown is cleared before leaving for the captcha page, which receives
                // this fragment's arguments. Resetting the value stops a replay from navigating
                // again.
                CodeType.CAPTCHA.value -> {
                    resetResendButton()
                    goToNextPage(CaptchaFragment::class.java, arguments)
                    vm.codeType.value = null
                }
                else -> {
                    // Any other code type means a code was sent, so focus and the keyboard move to
                    // the input.
                    codeInputEditText.requestFocus()
                    KeyboardHelper.showInputMethod(codeInputEditText.context, codeInputEditText)
                    MmbOmegaUtil.fin_vip_verification_captcha_ck(
                            "code",
                            if (currentCodeType == CodeType.SMS.value) "message" else "voice")
                }
            }
        })
        vm.captchaResult.observe(viewLifecycleOwner) {
            // Pops the captcha page, clears the countdown and requests an SMS code again. Then it
            // resets the flag so the sequence runs only once per true value.
            if (it == true) {
                backToPrePage()
                resetResendButton()
                requestCode()
                vm.captchaResult.value = null
            }
        }
    }

    override fun onInflateLayout(): Int = R.layout.fragment_mmb_code

    override fun onDestroyView() {
        countdownTimer?.cancel()
        countdownTimer = null
        super.onDestroyView()
    }


    /**
     * Restores the resend label and enabled state, undoing whatever the countdown left on the
     * button. It runs before the captcha page and before a voice request.
     */
    fun resetResendButton() {
        countdownTimer?.cancel()
        resendButton.text =activity?.getString(R.string.Fintech_Payment_Platform_OKJN_gwqa)
        resendButton.isEnabled = true
    }

    /**
     * Writing an empty string to the shared value also makes the observer in initViewModels hide
     * the error line.
     */
    fun clearErrorMessage() {
        errorMessageView.content("")
        sharedVM.underlineErrorMsg.value = ""
    }

    fun submitCode(code: String) {
        // Submits with the type of the last requested code. The completion callback does nothing.
        BaseActionTypeHandler().handleScene(context = requireActivity(), scene = getLoginScene(), actionData = getActionData(), codeType = currentCodeType, verifyCode = code) {
            //do nothing
        }
    }

    /**
     * Returns null and does nothing when there is no scene. Otherwise it returns Unit after the
     * request; the callers shown ignore the result.
     */
    fun requestCode(codeType: CodeType = CodeType.SMS): Unit? {
        val scene = getLoginScene() ?: return null
        clearErrorMessage()
        hideKeyboardAndClearFocus(codeInputEditText)
        vm.codeMT(
            curCodeType = codeType.value,
            scene = scene.value,
            sessionId = getActionData()?.businessVerifySessionId,
            speLoginType = callParams?.speLoginType,
            actionType = getActionData()?.actionType
        )
        currentCodeType = codeType.value
        return Unit
    }

    /**
     * 倒计时
     * @param id 要显示的文字
     */
    fun startCountdown(id: Int, resendBtn: FintechLoadingButton?) {
        // The label text is resolved from the button's context. A null button gives a null text.
        countdownTimer = ResendCountdownTimer(resendBtn = resendBtn, text = resendBtn?.context?.getString(id)).start()
    }

    /**
     * 处理返回逻辑：清除当前页面的错误信息和键盘弹窗
     */
    private fun handleReturn() {
        // Logs the exit with the current code type, then clears the error and the keyboard.
        MmbOmegaUtil.fin_vip_verification_captcha_ck("return", if (currentCodeType == CodeType.SMS.value) "message" else "voice")
        clearErrorMessage()
        hideKeyboardAndClearFocus(codeInputEditText)
    }

    /**
     * 展示语音验证码弹窗
     */
    fun showVoiceDialog() {
        MmbOmegaUtil.fin_vip_verification_voice_sw()
        // With no context only an error is logged and no dialog appears.
        context?.let {
            // Two steps: the bottom dialog's send action dismisses it and opens a centre
            // confirmation. Only its OK resets the button and requests a VOICE code. Every other
            // button just dismisses.
            MembershipDialogFactory.showDialog(it, MembershipDialogFactory.TYPE.BOTTOM, WalletDialogConfig.GET_CODE.apply {
                subTitle = getString(R.string.Fintech_Payment_Platform_oFai_IEbq, PhoneUtils.hideMiddleDigital(phoneNumber))
            },  WalletPositiveListener { view, dialog ->
                MmbOmegaUtil.fin_vip_verification_voice_ck("send")
                dialog?.dismiss()
                MmbOmegaUtil.fin_vip_verification_voice_popup_sw()
                MembershipDialogFactory.showDialog(it, MembershipDialogFactory.TYPE.CENTER, WalletDialogConfig.VOICE_SEND,
                  WalletPositiveListener { _, dialog ->
                    MmbOmegaUtil.fin_vip_verification_voice_popup_ck("ok")
                    resetResendButton()
                    requestCode(CodeType.VOICE)
                    dialog?.dismiss()
                  },
                  WalletNegativeListener { _, dialog ->
                    MmbOmegaUtil.fin_vip_verification_voice_popup_ck("cancel")
                    dialog?.dismiss()
                  })
            }, WalletNegativeListener { view, dialog ->
                MmbOmegaUtil.fin_vip_verification_voice_ck("change")
                dialog?.dismiss()
            }, WalletCloseListener { view, dialog ->
                MmbOmegaUtil.fin_vip_verification_voice_ck("off")
                dialog?.dismiss()
            })
        } ?: FntLog.e(logTag,"context is null.")
    }

    /**
     * Returns false, so the back event is left unconsumed after the cleanup.
     */
    override fun onBackPressed(): Boolean {
        handleReturn()
        return false
    }

    override fun onTitleLeftClick() {
        handleReturn()
        // Cleanup runs before the superclass handles the title-bar back click.
        super.onTitleLeftClick()
    }
}
