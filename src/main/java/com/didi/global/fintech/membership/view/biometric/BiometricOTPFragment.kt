/*
 * Runs a one-time-code screen during biometric re-login. It asks for an SMS code once its view
 * models are set up, takes the typed code, and submits it after a LengthLimitTextWatcher built
 * with SMS_CODE_LENGTH reports input done. The code is submitted through BaseActionTypeHandler
 * together with the login scene, actionData and the codeType recorded by the last sendCode. An
 * activity-scoped CodeVM reports button loading, delivery type and captcha results. A captcha type
 * sends the user to CaptchaFragment, and a true captchaResult comes back here and resends. A
 * single CountDownTimer limits resends and is cancelled whenever the button is reset or the view
 * is destroyed.
 */
package com.didi.global.fintech.membership.view.biometric

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider

import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.state.CodeType
import com.didi.global.fintech.membership.ui.dialog.MembershipDialogFactory
import com.didi.global.fintech.membership.ui.dialog.WalletCloseListener
import com.didi.global.fintech.membership.ui.dialog.WalletDialogConfig
import com.didi.global.fintech.membership.ui.dialog.WalletNegativeListener
import com.didi.global.fintech.membership.ui.dialog.WalletPositiveListener
import com.didi.global.fintech.membership.ui.widget.MmbVerificationCodeInputView
import com.didi.global.fintech.membership.utils.PhoneUtils
import com.didi.global.fintech.membership.utils.SMS_CODE_LENGTH
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.load
import com.didi.global.fintech.membership.utils.nativeLoginCell
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.ui.KeyboardHelper
import com.didi.global.fintech.membership.utils.ui.LengthLimitTextWatcher
import com.didi.global.fintech.membership.view.CaptchaFragment
import com.didi.global.fintech.membership.vm.CodeVM
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechLoadingButton

/**
 * 生物识别OTP模块
 */
class BiometricOTPFragment : BaseBiometricFragment() , BaseContainerActivity.OnBackPressedListener{

    private lateinit var logoView: ImageView
    private lateinit var titleView5: TextView
    private lateinit var infoView: TextView
    private lateinit var smsTipsView: TextView
    private lateinit var codeInputView: MmbVerificationCodeInputView
    private lateinit var errorView: TextView
    private lateinit var notReceivedView: TextView
    private lateinit var getCodeButton: FintechLoadingButton
    /**
     * Holds at most one resend timer; startCountdown cancels the old one before replacing it.
     */
    private var countDownTimer: CountDownTimer? = null

    private var codeVM: CodeVM? = null
    /**
     * Delivery type of the latest request, stored as a CodeType value. It is sent with the typed
     * code and picks the message or voice label in the resend click event.
     */
    private var codeType : Int = CodeType.SMS.value

    override fun onInflateLayout(): Int {
        return R.layout.fragment_mmb_biometric_otp
    }

    override fun initContentView(contentView: View) {
        super.initContentView(contentView)
        logoView = contentView.findViewById(R.id.iv_logo)
        titleView5 = contentView.findViewById(R.id.tv_title)
        infoView = contentView.findViewById(R.id.tv_info)
        smsTipsView = contentView.findViewById(R.id.tv_sms_tips)
        // One string resource is passed as the format argument of another before being shown.
        val smsTips : String = Membership.getApplicationContext().getString(
            R.string.Fintech_Payment_login_bgsQ_iMlM,
            Membership.getApplicationContext().getString(R.string.Fintech_Payment_login_LRdo_zASn)
        )
        smsTipsView.content(smsTips)
        codeInputView = contentView.findViewById(R.id.verify_code_inputView)
        errorView = contentView.findViewById(R.id.tv_error)
        notReceivedView = contentView.findViewById(R.id.tv_not_received)
        getCodeButton = contentView.findViewById(R.id.btn_get_code)
        // Header icon, title and content are set only when the landing page data and its header
        // section are non-null.
        biometricLoginData?.landingPage?.let { otpData ->
            otpData.headerSection?.let { headerSection ->
                 logoView.load(headerSection.icon)
                 titleView5.content(headerSection.title)
                 infoView.content(headerSection.content)
            }
        }

        // Each text change clears the error. Only when the watcher reports input done is the
        // keyboard hidden and the code submitted.
        codeInputView.addTextChangedListener(LengthLimitTextWatcher(SMS_CODE_LENGTH){ inputCode, hasInputDone ->
            clearError()
            if (hasInputDone) {
                hideKeyboardAndClearFocus(codeInputView)
                MmbOmegaUtil.fin_fintechvip_relogin_ck("submitmsg", getScene())

                val handler = BaseActionTypeHandler()
                // The trailing completion lambda is empty, so nothing here reacts directly to the
                // submission.
                handler.handleScene(
                    requireActivity(),
                    scene = getLoginScene(),
                    actionData = actionData,
                    verifyCode = inputCode,
                    codeType = codeType,
                ) { }
            }
        })
        // Offers voice delivery instead of SMS through the dialogs in showVoiceDialog.
        notReceivedView.click {
            hideKeyboardAndClearFocus(codeInputView)
            showVoiceDialog()
            MmbOmegaUtil.fin_fintechvip_relogin_ck("nomsg", getScene())
        }
        // sendCode() runs first with its SMS default and sets codeType to the SMS value, so the
        // label worked out afterwards is message whenever a login scene exists.
        getCodeButton.setOnClickListener {
            sendCode()
            MmbOmegaUtil.fin_fintechvip_relogin_ck("sendmsg", getScene())
            MmbOmegaUtil.fin_vip_verification_captcha_ck(
                "code",
                if(codeType == CodeType.SMS.value) "message" else "voice"
            )
        }
        MmbOmegaUtil.fin_fintechvip_relogin_sw(getScene())
    }

    override fun getScene(): String {
        return "otp"
    }

    override fun initViewModels() {
        // Activity scope means the instance is shared by fragments of the same activity and
        // outlives this fragment's view.
        codeVM = ViewModelProvider(requireActivity())[CodeVM::class.java]
        // When loading ends, the 60-second resend countdown starts, so the button stays disabled
        // until it finishes.
        codeVM?.isBtnLoading?.observe(viewLifecycleOwner) {
            if (it) {
                getCodeButton.startLoading()
            } else {
                getCodeButton.stopLoading()
                startCountdown(R.string.Fintech_Payment_Platform_OKJN_gwqa, getCodeButton)
            }
        }

        // The first code is requested by SMS as soon as the CodeVM observers are registered.
        sendCode()
        MmbOmegaUtil.fin_fintechvip_relogin_ck("sendmsg", getScene())

        // A null or empty message hides the error line, which is why clearError writes an empty
        // string here.
        getSharedVM()?.underlineErrorMsg?.observe(viewLifecycleOwner) {
            errorView.content(it)
            errorView.isVisible = !it.isNullOrEmpty()
            MmbOmegaUtil.fin_vip_verification_block_sw(it)
        }

        // Unlike the CodeVM loading observer, the end of loading here starts no countdown.
        getSharedVM()?.isBtnLoading?.observe(viewLifecycleOwner) {
            if (it) {
                getCodeButton.startLoading()
            } else {
                getCodeButton.stopLoading()
            }
        }

        codeVM?.codeType?.observe(viewLifecycleOwner) {
            // Null marks a value that was already handled.
            it ?: return@observe
            if (it == CodeType.CAPTCHA.value) {
                resetGetCodeButton()
                goToNextPage(CaptchaFragment::class.java, this@BiometricOTPFragment.arguments)
                // Resetting to null stops the captcha redirect from firing again if the observer
                // gets the last value again.
                codeVM?.codeType?.value = null
            } else {
                // For any other non-null type, the input takes focus and the keyboard opens.
                codeInputView.requestFocus()
                KeyboardHelper.showInputMethod(codeInputView.context, codeInputView)
            }
        }

        codeVM?.captchaResult?.observe(viewLifecycleOwner) {
            // False and null are ignored. A true result leaves the captcha page, re-enables the
            // button and asks for a new SMS code.
            if (it == true) {
                backToPrePage()
                resetGetCodeButton()
                sendCode()

                MmbOmegaUtil.fin_fintechvip_relogin_ck("sendmsg", getScene())
                // Cleared so the same true result is not handled twice.
                codeVM?.captchaResult?.value = null
            }
        }
    }

    /**
     * Stops any countdown and restores the idle label, so a new request is possible before 60
     * seconds pass.
     */
    private fun resetGetCodeButton() {
        countDownTimer?.cancel()
        getCodeButton.text = activity?.getString(R.string.Fintech_Payment_Platform_OKJN_gwqa)
        getCodeButton.isEnabled = true
    }

    /**
     * Clears both the visible text and the shared value, so the observer also hides the error
     * line.
     */
    private fun clearError() {
        errorView.content("")
        getSharedVM()?.underlineErrorMsg?.value = ""
    }

    /**
     * With no login scene nothing happens, and the type is not recorded either. Otherwise codeType
     * is updated after the request call.
     */
    private fun sendCode(type: CodeType = CodeType.SMS) {
        getLoginScene()?.let {
            clearError()
            hideKeyboardAndClearFocus(codeInputView)
            codeVM?.codeMT(type.value, it.value, actionData?.businessVerifySessionId, callParams?.speLoginType, actionData?.actionType)
            codeType = type.value
        }
    }

    /**
     * This is a two-step flow. The bottom dialog shows the masked phone number, and its positive
     * button opens a centered confirmation. Only confirming there resets the countdown and
     * requests a voice code. Every negative or close action just dismisses its dialog.
     */
    private fun showVoiceDialog() {
        MmbOmegaUtil.fin_vip_verification_voice_sw()
        this@BiometricOTPFragment.context?.let { context ->
            MembershipDialogFactory.showDialog(
                context,
                MembershipDialogFactory.TYPE.BOTTOM,
                WalletDialogConfig.GET_CODE.apply {
                    // apply sets subTitle on the GET_CODE config object before it is shown.
                    subTitle = getString(
                        R.string.Fintech_Payment_Platform_oFai_IEbq,
                        PhoneUtils.hideMiddleDigital(nativeLoginCell)
                    )
                }, WalletPositiveListener { _, dialog ->

                    dialog?.dismiss()
                    MmbOmegaUtil.fin_vip_verification_voice_popup_sw()
                    MembershipDialogFactory.showDialog(
                        context,
                        MembershipDialogFactory.TYPE.CENTER,
                        WalletDialogConfig.VOICE_SEND, WalletPositiveListener { _, d ->
                            MmbOmegaUtil.fin_vip_verification_voice_popup_ck("ok")
                            // Resetting first cancels the running SMS countdown before the voice
                            // request.
                            resetGetCodeButton()
                            sendCode(CodeType.VOICE)
                            d?.dismiss()
                        }, WalletNegativeListener { _, d ->
                            MmbOmegaUtil.fin_vip_verification_voice_popup_ck("cancel")
                            d?.dismiss()
                        })
                }, WalletNegativeListener { _, dialog ->

                    MmbOmegaUtil.fin_vip_verification_voice_ck("change")
                    dialog?.dismiss()
                },
                WalletCloseListener { _, dialog ->
                    MmbOmegaUtil.fin_vip_verification_voice_ck("off")
                    dialog?.dismiss()
                })
        }
    }

    private fun startCountdown(countDownTextId: Int, countDownView: FintechLoadingButton?) {
        val countDownText: String? = countDownView?.context?.getString(countDownTextId)
        countDownTimer?.cancel()
        // Runs for 60 000 ms in total, ticking every 1 000 ms.
        countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Seconds round down, and anything under one second shows as 1. For example, 59
                // 400 ms gives 59 and 800 ms gives 1, so the label never reads 0s.
                val countDownReverse : Long = if (millisUntilFinished / 1000 >= 1) {
                    millisUntilFinished / 1000
                } else {
                    1
                }
                // Label is the base text followed by the remaining seconds, such as the resource
                // text then 42s.
                countDownView?.text = "${countDownText} ${countDownReverse}s"
                countDownView?.isEnabled = false
            }

            // When the countdown ends, the button shows the base text again and can be clicked.
            override fun onFinish() {
                countDownView?.text = countDownText
                countDownView?.isEnabled = true
            }
        }
        countDownTimer?.start()
    }

    /**
     * Returns true so the press is treated as handled, after calling backToPrePage and clearing
     * the error and keyboard.
     */
    override fun onBackPressed(): Boolean {
        backToPrePage()
        clearError()
        hideKeyboardAndClearFocus(codeInputView)
        return true
    }

    override fun onDestroyView() {
        // Cancelling here stops ticks from writing to a button whose view is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }

    /**
     * Same steps as onBackPressed, plus a back click event.
     */
    override fun onTitleLeftClick() {
        backToPrePage()
        clearError()
        hideKeyboardAndClearFocus(codeInputView)
        MmbOmegaUtil.fin_fintechvip_relogin_ck("back", getScene())
    }

}
