/*
 * Runs a password screen that works in one of two modes: a single field that checks an existing
 * password, or two fields that set a new one and must match. initData reads loginScene and
 * actionData to pick the mode, the analytics page key and the global Membership.scene.
 * initContentView then builds the matching UI and wires listeners that keep the confirm button and
 * error labels in step with the text. On confirm, the first field's text is RSA-encrypted and
 * passed to BaseActionTypeHandler, while loading and error state flow back through sharedVM
 * observers.
 */
package com.didi.global.fintech.membership.view

import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.controller.ForgetPwdController
import com.didi.global.fintech.membership.state.ActionType
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.utils.PASSWORD_MIN_LENGTH
import com.didi.global.fintech.membership.utils.RsaEncryptUtil
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.forgetPwdLoggedOutCell
import com.didi.global.fintech.membership.utils.forgetPwdLoggedOutCountryCode
import com.didi.global.fintech.membership.utils.isValidPassword
import com.didi.global.fintech.membership.utils.nativeLoginCell
import com.didi.global.fintech.membership.utils.nativeLoginCountryCode
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.ui.KeyboardHelper
import com.didi.global.fintech.membership.vm.LoginVM
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.dp2px

/**
 * @description : password input
 */
internal class PasswordFragment : MBaseFragment<LoginVM>(), BaseContainerActivity.OnBackPressedListener {
    private val TAG = "PasswordFragment"

    lateinit var pwdTitleTV: TextView
    lateinit var pwdET: EditText
    lateinit var pwdErrorTV: TextView
    lateinit var pwdToggleIB: ImageButton
    lateinit var pwdCL: ConstraintLayout
    lateinit var pwd2CL: ConstraintLayout
    lateinit var pwd2ET: EditText
    lateinit var pwdError2TV: TextView
    lateinit var pwdInputTitleTV: TextView
    lateinit var pwdInputTitle2TV: TextView
    lateinit var viewLine:View
    lateinit var viewLine2:View
    lateinit var pwdRuleTV: TextView
    lateinit var pwdToggle2IB: ImageButton
    lateinit var pwdForgetTV: TextView
    lateinit var confirmBtn: FintechLoadingButton

    /**
     * Visibility flags for the two fields, flipped on each toggle tap and read to pick the
     * transformation method and icon.
     */
    private var pwdVisible = false
    private var pwd2Visible = false
    private var isForgetPwdScene = false
    private var isFirstSetupScene = false
    private var isDualInput = false
    /**
     * Tag sent with every analytics call; initData replaces this default with a scene-specific
     * value.
     */
    private var pageKey = "login_verify"

    override fun onInflateLayout(): Int = R.layout.fragment_mmb_password

    override fun initContentView(view: View) {
        super.initContentView(view)
        pwdTitleTV = view.findViewById(R.id.tv_id_title)
        pwdET = view.findViewById(R.id.passwordET)
        pwdErrorTV = view.findViewById(R.id.pwdError)
        pwdToggleIB = view.findViewById(R.id.togglePasswordVisibility)
        pwdCL = view.findViewById(R.id.cl_password_1)
        pwd2CL = view.findViewById(R.id.cl_password_2)
        pwd2ET = view.findViewById(R.id.passwordET2)
        pwdError2TV = view.findViewById(R.id.pwdError2)
        pwdInputTitleTV = view.findViewById(R.id.input_instruction_tv)
        pwdInputTitle2TV = view.findViewById(R.id.input_instruction_tv_2)
        viewLine = view.findViewById(R.id.view_line)
        viewLine2 = view.findViewById(R.id.view_line_2)
        pwdRuleTV = view.findViewById(R.id.pwdRuleHint)
        pwdToggle2IB = view.findViewById(R.id.togglePasswordVisibility2)
        pwdForgetTV = view.findViewById(R.id.tv_forget_password)
        confirmBtn = view.findViewById(R.id.passwordConfirmBtn)

        // Reads pageKey and, just below, isDualInput; both hold the scene's values only if
        // initData has already run, otherwise the defaults apply.
        MmbOmegaUtil.fin_vip_login_password_sw(pageKey)

        // With a single field, the first input block gets 50dp of top padding in place of the
        // hidden title and second block.
        if (!isDualInput){
            pwdCL.setPadding(0, dp2px(50f).toInt(),0,0)
        }
        // confirm button is enabled only while the input is valid
        fun updateConfirmEnabled() {
            // Dual mode needs both fields non-blank and passing isValidPassword. Single mode
            // checks only that the length reaches PASSWORD_MIN_LENGTH, so the format rule is not
            // applied when checking an existing password.
            confirmBtn.isEnabled = if (isDualInput) {
                pwdET.text.isNotBlank() &&
                        pwd2ET.text.isNotBlank() &&
                        isValidPassword(pwdET.text.toString()) &&
                        isValidPassword(pwd2ET.text.toString())
            } else {
                pwdET.text.isNotBlank() && pwdET.text.toString().length >= PASSWORD_MIN_LENGTH
            }
        }
        pwdInputTitleTV.visibility = if (isDualInput) View.VISIBLE else View.GONE
        pwd2CL.visibility = if (isDualInput) View.VISIBLE else View.GONE
        pwdRuleTV.visibility = if (isDualInput) View.VISIBLE else  View.GONE
        // Called once here so the button starts in the right state for the empty fields; the text
        // watchers call it again on each length change.
        updateConfirmEnabled()

        // focus listener
        pwdET.hint = getString(R.string.Fintech_Payment_Platform_qMke_PQrL,8,16)
        // On blur, the format error appears only if the field has text and fails isValidPassword,
        // so an empty field never shows an error. The underline colour is updated on both focus
        // gain and focus loss.
        pwdET.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus){
                MmbOmegaUtil.fin_vip_login_password_ck("password1",pageKey)
            }else{
                if (!isValidPassword(pwdET.text.toString())){
                    if (pwdET.text.isNotEmpty()){
                        pwdErrorTV.content(getString(R.string.Fintech_Payment_Platform_tRKn_PPja))
                    }
                }
            }
            setLineBackgroundColor(viewLine,pwdErrorTV,hasFocus,pwdET.text.toString())
        }
        // text change listener
        var previousLength = 0
        pwdET.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val currentLength = s?.length ?: 0
                // Acts only when the length changes, e.g. going from 5 to 6 characters clears the
                // error, resets the line to the theme colour and rechecks the button. Replacing
                // text with text of the same length leaves any error in place.
                if (currentLength != previousLength) {
                    previousLength = currentLength
                    pwdErrorTV.content("")
                    viewLine.setBackgroundColor(Membership.theme.mainColor())
                    updateConfirmEnabled()
                }
            }
        })

        // Posted so that focus and the soft keyboard are requested after the current setup work,
        // once the field can take focus.
        pwdET.post {
            pwdET.requestFocus()
            KeyboardHelper.showInputMethod(pwdET.context, pwdET)
        }

        // 2nd pwd input listener
        if (isDualInput){
            pwd2ET.hint = getString(R.string.Fintech_Payment_Platform_qMke_PQrL,8,16)
            pwd2ET.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus){
                    MmbOmegaUtil.fin_vip_login_password_ck("password2",pageKey)
                }else{
                    if (!isValidPassword(pwd2ET.text.toString())){
                        if (pwd2ET.text.isNotEmpty()){
                            pwdError2TV.content(getString(R.string.Fintech_Payment_Platform_tRKn_PPja))
                        }
                    }
                }
                setLineBackgroundColor(viewLine2,pwdError2TV,hasFocus,pwd2ET.text.toString())
            }
            // Separate length tracker for the second field, so edits in one field do not hide
            // changes in the other.
            var previous2Length = 0
            pwd2ET.addTextChangedListener(object : android.text.TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val currentLength = s?.length ?: 0
                    if (currentLength != previous2Length) {
                        previous2Length = currentLength
                        pwdError2TV.content("")
                        viewLine2.setBackgroundColor(Membership.theme.mainColor())
                        updateConfirmEnabled()
                    }
                }
            })
        }


        // The reset-password "set new password" action has its own title. Every other case,
        // including a null actionData, picks between the new-password title and the enter-password
        // title by mode.
        pwdTitleTV.text = actionData?.let {
            when(it.actionType){
                ActionType.RESET_PASSWORD_SET_NEW_PASSWORD.value -> {
                    getString(R.string.Fintech_Payment_Platform_fscI_xcwm)
                }
                else -> {
                    if (isDualInput)getString(R.string.Fintech_Payment_Platform_NweF_MvSv) else getString(R.string.Fintech_Payment_Platform_Upai_uAnR)

                }
            }
        } ?: run {
            if (isDualInput)getString(R.string.Fintech_Payment_Platform_NweF_MvSv) else getString(R.string.Fintech_Payment_Platform_Upai_uAnR)
        }

        // toggle pass visibility
        pwdToggleIB.setOnClickListener {
            pwdVisible = !pwdVisible
            if (pwdVisible) {
                pwdET.transformationMethod = HideReturnsTransformationMethod.getInstance()
                pwdToggleIB.setImageResource(R.drawable.mmb_baseline_visibility_24)
            } else {
                pwdET.transformationMethod = PasswordTransformationMethod.getInstance()
                pwdToggleIB.setImageResource(R.drawable.mmb_baseline_visibility_off_24)
            }
            // Moves the cursor to the end after switching between plain and masked text, so the
            // cursor does not jump away from where the user was typing.
            pwdET.setSelection(pwdET.text?.length ?: 0)
        }

        pwdToggle2IB.setOnClickListener {
            pwd2Visible = !pwd2Visible
            if (pwd2Visible) {
                pwd2ET.transformationMethod = HideReturnsTransformationMethod.getInstance()
                pwdToggle2IB.setImageResource(R.drawable.mmb_baseline_visibility_24)
            } else {
                pwd2ET.transformationMethod = PasswordTransformationMethod.getInstance()
                pwdToggle2IB.setImageResource(R.drawable.mmb_baseline_visibility_off_24)
            }
            pwd2ET.setSelection(pwd2ET.text?.length ?: 0)
        }

        // forget pass
        pwdForgetTV.visibility = if (isDualInput) View.GONE else View.VISIBLE
        pwdForgetTV.click {
            // Clears errors and dismisses the keyboard before leaving for the forgot-password
            // flow.
            clearError()
            hideKeyboardAndClearFocus(pwdET, pwd2ET)
            when (loginScene) {
                LoginScene.FINTECH_NATIVE_LOGIN -> {
                    // Copies the native-login phone number and country code into the
                    // forgot-password values before the logged-out flow starts.
                    forgetPwdLoggedOutCell = nativeLoginCell
                    forgetPwdLoggedOutCountryCode = nativeLoginCountryCode
                    ForgetPwdController(requireActivity())
                        .forgetPwdLoggedOut { result ->
                            Membership.scene = LoginScene.FINTECH_NATIVE_LOGIN.value
                        }
                }
                LoginScene.RESET_PASSWORD -> {
                    ForgetPwdController(requireActivity())
                        .forgetPwdLogin { result ->
                            if (result.result == true) {
                                sharedVM.notifyPositiveResult()
                            }
                            Membership.scene = LoginScene.RESET_PASSWORD.value
                        }
                }
                else -> {
                    Membership.forgetPassword(
                        requireActivity()
                    ){
                        result ->

                    }
                }
            }

        }

        // Checks run in order, and the first failure shows a toast and stops. In dual mode a
        // mismatch is reported before format, so "abc" against "abd" shows the mismatch message.
        confirmBtn.setOnClickListener {
            MmbOmegaUtil.fin_vip_login_password_ck("confirm",pageKey)
            clearError()
            if (isDualInput && pwdET.text.toString() != pwd2ET.text.toString()) {
                WalletToast.toastFail(
                    confirmBtn.context,
                    confirmBtn.context.getString(R.string.Fintech_Payment_Platform_ZSTJ_vkAv)
                )
            } else if (isDualInput && !isValidPassword(pwdET.text.toString())) {
                WalletToast.toastFail(
                    confirmBtn.context,
                    confirmBtn.context.getString(R.string.Fintech_Payment_Platform_tRKn_PPja)
                )
            } else {
                hideKeyboardAndClearFocus(pwdET, pwd2ET)
                // Only pwdET is encrypted; in dual mode the mismatch check above has already made
                // both fields equal.
                val encrypted = RsaEncryptUtil.getRSAData(confirmBtn.context, pwdET.text.toString())

                // The same encrypted value goes out as password when verifying (single) or as
                // newPassword when setting (dual). The other argument is null.
                BaseActionTypeHandler().handleScene(
                    requireActivity(),
                    resolveLoginScene(),
                    actionData,
                    password = if (!isDualInput) encrypted else null,
                    newPassword = if (isDualInput) encrypted else null
                ) { result ->
                }
            }
        }
    }

    /**
     * Decides the mode and pageKey that initContentView reads.
     */
    override fun initData() {
        super.initData()
        actionData?.let {
            when(it.actionType){
                // Entering through the sign-in setup action switches the global scene to
                // FIRST_SET_PASSWORD.
                ActionType.FIN_SIGN_IN_PASSWORD_SETUP.value -> {
                    Membership.scene = LoginScene.FIRST_SET_PASSWORD.value
                }
            }
        }
        isFirstSetupScene =
            loginScene == LoginScene.FIRST_SET_PASSWORD ||
                    actionData?.actionType == ActionType.FIN_SIGN_IN_PASSWORD_SETUP.value  ||
                    actionData?.actionType == ActionType.FIN_SIGN_IN_PASSWORD_FORCE_SETUP.value

        isForgetPwdScene = loginScene in setOf(
            LoginScene.SIGN_IN_FORGET_PASSWORD,
            LoginScene.FORGET_PASSWORD
        )
        // Dual input covers first setup, both forgot-password scenes and the reset "set new
        // password" action; every other case uses a single field.
        isDualInput = isFirstSetupScene|| isForgetPwdScene || actionData?.actionType == ActionType.RESET_PASSWORD_SET_NEW_PASSWORD.value

        // The branches are tried top to bottom, so FORGET_PASSWORD maps to "forget_new" even
        // though it is also dual. A dual reset with RESET_PASSWORD_SET_NEW_PASSWORD matches none
        // of the earlier branches and ends in "reset_new", as does a single field in any scene not
        // listed.
        pageKey = when{
            isForgetPwdScene -> {
                "forget_new"
            }
            !isDualInput && loginScene == LoginScene.RESET_PASSWORD -> {
                "reset_verify"
            }
            !isDualInput && loginScene == LoginScene.FINTECH_NATIVE_LOGIN -> {
                "login_verify"
            }
            actionData?.actionType == ActionType.FIN_SIGN_IN_PASSWORD_SETUP.value -> {
                "login_new"
            }
            actionData?.actionType == ActionType.FIN_SIGN_IN_PASSWORD_FORCE_SETUP.value -> {
                "force_change"
            }
            else -> {
                "reset_new"
            }
        }
    }

    override fun initViewModels() {
        // Taken from the activity's ViewModelProvider, so fragments hosted by the same activity
        // get the same LoginVM instance.
        vm = ViewModelProvider(requireActivity()).get(LoginVM::class.java)
        subscribeUi(vm)

        sharedVM.apply {
            isBtnLoading.observe(viewLifecycleOwner, Observer {
                // Button spinner state follows sharedVM.isBtnLoading.
                if (it) confirmBtn.startLoading() else confirmBtn.stopLoading()
            })
            
            // Server-side errors for the first field arrive here; the label is shown only for a
            // non-empty message and hidden for null or empty.
            underlineErrorMsg.observe(viewLifecycleOwner, Observer {
                pwdErrorTV.content(it)
                pwdErrorTV.visibility = if (!it.isNullOrEmpty()) View.VISIBLE else View.GONE
            })
        }
    }

    /**
     * For the sign-in setup action, leaving counts as a positive result and the return skips the
     * default left-click handling.
     */
    override fun onTitleLeftClick() {
        handleReturn()
        actionData?.let {
            when(it.actionType){
                ActionType.FIN_SIGN_IN_PASSWORD_SETUP.value -> {
                    sharedVM.notifyPositiveResult()
                    return
                }
            }
        }
        super.onTitleLeftClick()
    }

    /**
     * Clears both the label and the shared LiveData, so the observer above does not show the old
     * message again. Only the first field's label is touched.
     */
    private fun clearError() {
        pwdErrorTV.content("")
        sharedVM.underlineErrorMsg.value = ""
    }

    /**
     * Consumes the back press (true) only for the sign-in setup action, after reporting a positive
     * result. Otherwise it returns false after the shared cleanup.
     */
    override fun onBackPressed(): Boolean {
        handleReturn()
        actionData?.let {
            when(it.actionType){
                ActionType.FIN_SIGN_IN_PASSWORD_SETUP.value -> {
                    sharedVM.notifyPositiveResult()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Shared by the title-bar return and the back press: logs the "return" event, clears errors
     * and hides the keyboard for both fields.
     */
    private fun handleReturn() {
        MmbOmegaUtil.fin_vip_login_password_ck("return",pageKey)
        clearError()
        hideKeyboardAndClearFocus(pwdET, pwd2ET)
    }

    /**
     * Maps the sign-in setup action to FIRST_SET_PASSWORD even when loginScene differs. Otherwise
     * loginScene passes through unchanged, including null.
     */
    fun resolveLoginScene(): LoginScene? {
        return if (loginScene == LoginScene.FIRST_SET_PASSWORD || actionData?.actionType == ActionType.FIN_SIGN_IN_PASSWORD_SETUP.value) LoginScene.FIRST_SET_PASSWORD else loginScene
    }
}
