/*
 * Asks the user to type a four-character image captcha and checks it through CodeVM, which is
 * scoped to the host activity. countryCode and phone are lateinit, so initData must set them
 * before initViewModels requests the first image or any click handler fires. initViewModels
 * attaches observers for the image, its loading spinner, the button loading state and the check
 * result, and then requests an image. The reload tab requests another image, and confirm sends the
 * typed code. A false result fetches a fresh image and clears the input. Both back paths hide the
 * keyboard and log "return".
 */
package com.didi.global.fintech.membership.view

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.utils.CAPTCHA_CODE_LENGTH
import com.didi.global.fintech.membership.utils.SimpleTextWatch
import com.didi.global.fintech.membership.utils.appealCell
import com.didi.global.fintech.membership.utils.appealCountryCode
import com.didi.global.fintech.membership.utils.cellChangeCountryCode
import com.didi.global.fintech.membership.utils.cellChangePhoneNo
import com.didi.global.fintech.membership.utils.forgetPwdLoggedOutCell
import com.didi.global.fintech.membership.utils.forgetPwdLoggedOutCountryCode
import com.didi.global.fintech.membership.utils.nativeLoginCell
import com.didi.global.fintech.membership.utils.nativeLoginCountryCode
import com.didi.global.fintech.membership.utils.retrieveCell
import com.didi.global.fintech.membership.utils.retrieveCountryCode
import com.didi.global.fintech.membership.utils.stringToBitmap
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.ui.KeyboardHelper
import com.didi.global.fintech.membership.utils.ui.LengthLimitTextWatcher
import com.didi.global.fintech.membership.vm.CodeVM
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechLoadingButton

/**
 * 图形验证码页面
 */
class CaptchaFragment : MBaseFragment<CodeVM>(), BaseContainerActivity.OnBackPressedListener {

    /**
     * The view fields are assigned in initContentView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var confirmButton: FintechLoadingButton
    lateinit var codeInput: EditText
    lateinit var captchaImage: ImageView
    lateinit var errorMessage: TextView
    lateinit var reloadTab: TextView

    /**
     * countryCode and phone are filled in initData from the value stored for the current login
     * scene.
     */
    lateinit var countryCode: String
    lateinit var phone: String
    lateinit var progressAnimView: LottieAnimationView


    override fun onInflateLayout(): Int = R.layout.fragment_mmb_captcha

    override fun initContentView(view: View) {
        confirmButton = view.findViewById(R.id.captchaConfirmButton)
        codeInput = view.findViewById(R.id.captcha_code_inputView)
        captchaImage = view.findViewById(R.id.captcha_img_res_info)
        reloadTab = view.findViewById(R.id.tv_tab_to_reload)
        errorMessage = view.findViewById(R.id.captcha_error_message_tv)
        progressAnimView = view.findViewById(R.id.loadingProgressBar)

        MmbOmegaUtil.fin_vip_login_captcha_sw()

        // Confirm starts disabled. The length watcher below then sets it from its isReach flag,
        // with a limit of 4.
        confirmButton.isEnabled = false

        // Logged once during setup, not on a user tap.
        MmbOmegaUtil.fin_vip_login_captcha_ck("code")

        codeInput.run {
            requestFocus()
            KeyboardHelper.showInputMethod(this.context, this)
            addTextChangedListener(LengthLimitTextWatcher(CAPTCHA_CODE_LENGTH) { _, isReach ->
                confirmButton.isEnabled = isReach
            })
            addTextChangedListener(object : SimpleTextWatch() {
                // Keeps the cursor at the end after every change; for example, after three
                // characters the selection moves to 3.
                override fun afterTextChanged(p0: Editable?) {
                    p0?.let {
                        val length = p0.length
                        setSelection(length)
                    }
                }
            })
        }

        //图片加载失败，点击重试
        reloadTab.click {
            MmbOmegaUtil.fin_vip_login_captcha_ck("try")
            // Uses the same arguments as the first request in initViewModels and the retry after a
            // failed check.
            vm.getCaptcha(
                countryCode,
                phone,
                actionData?.businessVerifySessionId,
                callParams?.speLoginType,
                actionType = actionData?.actionType
            )
        }

        //点击下一步
        confirmButton.setOnClickListener {
            MmbOmegaUtil.fin_vip_login_captcha_ck("next")
            //隐藏键盘
            hideKeyboardAndClearFocus(codeInput)
            // The text is sent as typed, without trimming.
            val code = codeInput.text.toString()
            vm.verifyCaptcha(
                code,
                countryCode,
                phone,
                actionData?.businessVerifySessionId,
                callParams?.speLoginType,
                actionType = actionData?.actionType
            )
        }
    }

    override fun initData() {
        super.initData()
        // Scenes not listed, and a null loginScene, fall back to MembershipStore. Because toString
        // is called on a nullable value, a null result becomes the string "null" rather than
        // throwing.
        countryCode = when (loginScene) {
            LoginScene.FINTECH_NATIVE_LOGIN -> nativeLoginCountryCode
            LoginScene.APPEAL -> appealCountryCode
            LoginScene.FIND_ACCOUNT -> retrieveCountryCode
            LoginScene.MODIFY_CELL -> cellChangeCountryCode
            LoginScene.FORGET_PASSWORD -> forgetPwdLoggedOutCountryCode
            else -> MembershipStore.getCountryCode(context)
        }.toString()


        // Uses the same scene mapping as countryCode, applied to the phone number.
        phone = when (loginScene) {
            LoginScene.FINTECH_NATIVE_LOGIN -> nativeLoginCell
            LoginScene.APPEAL -> appealCell
            LoginScene.FIND_ACCOUNT -> retrieveCell
            LoginScene.MODIFY_CELL -> cellChangePhoneNo
            LoginScene.FORGET_PASSWORD -> forgetPwdLoggedOutCell
            else -> MembershipStore.getPhone(context)
        }.toString()
    }

    override fun initViewModels() {
        // The model belongs to the activity, so it can hold a result from an earlier visit.
        // Clearing captchaResult before observing stops a stale false from being delivered at once
        // and triggering the retry branch.
        vm = ViewModelProvider(requireActivity()).get(CodeVM::class.java)
        vm.captchaResult.value = null
        subscribeUi(vm)
        // image url
        vm.captchaUrl.observe(viewLifecycleOwner) {
            // captchaUrl holds an encoded string that stringToBitmap turns into the captcha image.
            val bitmap = stringToBitmap(it)
            captchaImage.setImageBitmap(bitmap)
        }
        vm.isImageLoading.observe(viewLifecycleOwner) {
            // The spinner is visible and animating only while isImageLoading is true; otherwise it
            // is GONE and its animation is cancelled.
            progressAnimView.visibility = if (it) View.VISIBLE else View.GONE
            if (it) {
                progressAnimView.playAnimation()
            } else {
                progressAnimView.cancelAnimation()
            }
        }
        // 按钮loading
        vm.isCaptchaBtnLoading.observe(viewLifecycleOwner) {
            if (it) {
                confirmButton.startLoading()
            } else {
                confirmButton.stopLoading()
            }
        }
        // 校验结果
        vm.captchaResult.observe(viewLifecycleOwner) {
            // Only false is acted on; true and null are ignored by this observer.
            if (it == false) {
                vm.getCaptcha(
                    countryCode,
                    phone,
                    actionData?.businessVerifySessionId,
                    callParams?.speLoginType,
                    actionType = actionData?.actionType
                )
                // Resetting to null keeps the same false from being handled again when an observer
                // re-attaches.
                vm.captchaResult.value = null
                codeInput.text.clear()
                codeInput.run {
                    requestFocus()
                    KeyboardHelper.showInputMethod(this.context, this)
                }
            }
        }

        // This first request is made after all observers are attached, so its loading state and
        // image reach them.
        vm.getCaptcha(
            countryCode,
            phone,
            actionData?.businessVerifySessionId,
            callParams?.speLoginType,
            actionType = actionData?.actionType
        )
    }

    override fun onTitleLeftClick() {
        handleBackAction()
        // handleBackAction runs before the base class handles the title-bar click.
        super.onTitleLeftClick()
    }

    override fun onBackPressed(): Boolean {
        handleBackAction()
        // Returns false after hiding the keyboard and logging, unlike AgreementFragment, which
        // returns true.
        return false
    }

    fun handleBackAction() {
        hideKeyboardAndClearFocus(codeInput)
        MmbOmegaUtil.fin_vip_login_captcha_ck("return")
    }

}
