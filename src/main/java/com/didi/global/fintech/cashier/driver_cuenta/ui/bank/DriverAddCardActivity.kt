/*
 * Runs a form screen for adding a new payout bank account or updating an existing one, with the
 * mode chosen by the "is_update_card" extra. The screen collects name, address, an account number
 * typed twice and, in update mode only, an SMS code, and checks each field live against
 * BankCardFormValidator rules. Submitting opens a confirm dialog, then sends the form as one JSON
 * string through DriverAddCardVM. ViewModel LiveData results drive the rest: the SMS resend
 * countdown, face verification before an update is committed, prefilling from a server query, and
 * closing the page with RESULT_OK on success.
 */
package com.didi.global.fintech.cashier.driver_cuenta.ui.bank

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.didi.drouter.annotation.Router
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.ui.dlg.CashierDCDlgMgr
import com.didi.global.fintech.cashier.driver_cuenta.ut.CashierDriverCuentaUT
import com.didi.global.fintech.cashier.driver_cuenta.utils.BankCardFormValidator
import com.didi.global.fintech.cashier.driver_cuenta.utils.DiFaceManager
import com.didi.global.fintech.cashier.driver_cuenta.vm.DriverAddCardVM
import com.didi.global.fintech.cashier.driver_cuenta.widget.CashierDCFormInputView
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonActivity
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.payment.app.AppButton
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar
import com.didi.payment.wallet_ui.text.WalletText
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Registers this activity for the route path "/driver_add_card_page" under host "one", matching
 * any scheme.
 */
@Router(
        scheme = ".*",
        host = "one",
        path = "/driver_add_card_page")
class DriverAddCardActivity : CashierCommonActivity<DriverAddCardVM>() {

    companion object {
        /**
         * Sent unchanged as "cardType" and "actionType" in every commit request.
         */
        private const val CARD_TYPE = 7
        private const val ACTION_TYPE = 1

        private const val MODULE_NAME = "DriverAddCard"

        /**
         * The SMS resend button stays disabled for 60 seconds, and its label is refreshed once per
         * second.
         */
        private const val COUNT_DOWN_DURATION = 60000L
        private const val COUNT_DOWN_INTERVAL = 1000L
    }

    private lateinit var contentTitleTV: WalletText
    private lateinit var titleTV: WalletText
    private lateinit var backIV: ImageView
    private lateinit var nestScrollView: NestedScrollView
    private lateinit var formName: CashierDCFormInputView
    private lateinit var formAddress: CashierDCFormInputView
    private lateinit var formClabe: CashierDCFormInputView
    private lateinit var formClabeAgain: CashierDCFormInputView
    private lateinit var formSmsCode: CashierDCFormInputView
    private lateinit var codeSendBtn: WalletText
    private lateinit var tipsBtn: ImageView
    private lateinit var submitBtn: AppButton
    private lateinit var llPrimaryContainer: LinearLayout
    private lateinit var checkBox: CheckBox
    private lateinit var smsCodeContainer: LinearLayout
    private var dlgMgr: CashierDCDlgMgr? = null
    private var countDownTimer: CountDownTimer? = null

    /**
     * Written on every scroll event but never read; the title logic depends only on
     * isTitleVisible.
     */
    private var lastScrollY = 0
    /**
     * Tracks whether the title-bar title is currently shown, so the fade animation runs only when
     * the state actually flips and not on every scroll event.
     */
    private var isTitleVisible = false  // 標題欄標題顯示狀態

    //params
    private var isUpdateCard = false
    private var prefillHolderName: String? = null
    private var prefillHolderAddress: String? = null
    private var prefillHolderClabe: String? = null


    /**
     * Built on first access and then fixed, so isUpdateCard and all findViewById lookups must
     * already be done by then. The first access comes from initView or initListener through
     * updateSubmitButtonState or setupFocusListeners. The SMS code field is validated only in
     * update mode.
     */
    private val formFields: List<CashierDCFormInputView> by lazy {
        val baseFields = listOf(
                    formName,
                        formAddress,
                        formClabe,
                        formClabeAgain
        )
        if (isUpdateCard) baseFields + formSmsCode else baseFields
        }

    /**
     * Label passed to every tracking call so events from the two modes can be told apart.
     */
    private val editType: String
            get() = if (isUpdateCard) "update" else "add"



    override fun getLayoutId(): Int {
        return R.layout.activity_driver_add_card
    }

    override fun initData() {
        // Observers are registered before prefillFormData, so the result of a driver-info query
        // started there reaches the userInfo observer.
        subscribeUi(vm)
        CashierDriverCuentaUT.trackEditBankAccountSw(editType)

        // Only update mode prefills data and warms up the face SDK, because only an update goes
        // through face verification.
        if (isUpdateCard) {
            prefillFormData()
            preInitFaceSDK()
        }
    }

    override fun initListener() {
        setupFocusListeners()

        // Whenever the content title scrolls out of view, the title-bar title is shown instead.
        backIV.click {
            onBackPressed()
        }

        nestScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            handleScroll(scrollY)
        }

        tipsBtn.click {
            dlgMgr?.showTipsDialog(this)
        }

        // The ViewModel sends the code. The countdown starts only when sendSmsCodeLiveData emits,
        // not on the click itself.
        codeSendBtn.click {
            vm.sendDriverSmsCode()
        }

        // Only tracks the toggle. The checkbox value is read later, in commit, as
        // "defaultChannel".
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            CashierDriverCuentaUT.trackEditBankAccountCk(
                if (isChecked) "set_primary_account" else "cancel_set_primary",
                editType
            )
        }

        submitBtn.click {
            // The button is enabled only when every field is valid, but all fields are checked
            // again here so that each invalid field also shows its error text.
            if (!validateInputs()) {
                return@click
            }
            CashierDriverCuentaUT.trackEditBankAccountCk("bottom_submit", editType)
            CashierDriverCuentaUT.trackEditBankAccountConfirmPopupSw(editType)
            // The confirm dialog shows the entered values. The primary-account option appears only
            // when adding, because update mode hides that checkbox.
            dlgMgr?.showConfirmDialog(
                context = this,
                userName = formName.getText(),
                address = formAddress.getText(),
                clabe = formClabe.getText(),
                isPrimaryAccount = checkBox.isChecked,
                showPrimaryAccount = !isUpdateCard,
                onCloseCallback = {
                    CashierDriverCuentaUT.trackEditBankAccountConfirmPopupCk("close", editType)
                },
                callback = {
                    CashierDriverCuentaUT.trackEditBankAccountConfirmPopupCk("confirm", editType)
                    commit(null)
                }
            )

        }
    }

    override fun initParamData(savedInstanceState: Bundle?) {
        super.initParamData(savedInstanceState)
        // Update mode is on only when the extra is exactly "1". A missing extra or any other value
        // means add mode.
        isUpdateCard = intent?.getStringExtra("is_update_card") == "1"
        prefillHolderName = intent?.getStringExtra("holder_name")
        prefillHolderAddress = intent?.getStringExtra("holder_address")
        prefillHolderClabe = intent?.getStringExtra("holder_clabe")
        vm = ViewModelProvider(this).get(DriverAddCardVM::class.java)
        // 頁面重建時記錄
        if (savedInstanceState != null) {
            FinLogUT.logInfo(MODULE_NAME, "Activity recreated, isUpdateCard=$isUpdateCard")
        }
    }


    @SuppressLint("MissingInflatedId", "LocalSuppress")
    override fun initView() {
        this.loadingView = findViewById<WalletLoadingProgressBar>(R.id.loading_view)
        titleTV = findViewById(R.id.title_bar_tv_title)
        backIV = findViewById(R.id.title_bar_iv_back)
        contentTitleTV = findViewById(R.id.content_title_tv)
        formName = findViewById(R.id.form_name)
        formAddress = findViewById(R.id.form_address)
        formClabe = findViewById(R.id.form_clabe)
        formClabeAgain = findViewById(R.id.form_clabe_again)
        formSmsCode = findViewById(R.id.form_sms_code)
        codeSendBtn = findViewById(R.id.sms_code_send_btn)
        checkBox = findViewById(R.id.checkbox)
        tipsBtn = findViewById(R.id.tips_btn)
        submitBtn = findViewById(R.id.submit_btn)
        smsCodeContainer = findViewById(R.id.sms_code_container)
        llPrimaryContainer = findViewById(R.id.ll_primary_account)
        nestScrollView = findViewById(R.id.nest_scroll_view)

        // Update mode shows the SMS code row and hides the primary-account checkbox. Add mode does
        // the reverse.
        smsCodeContainer.visibility = if (isUpdateCard) View.VISIBLE else View.GONE
        llPrimaryContainer.visibility = if (isUpdateCard) View.GONE else View.VISIBLE
        submitBtn.text = if (isUpdateCard) getString(R.string.Fintech_Payment_Withdrawal_xgcM_BFty) else getString(R.string.Fintech_Payment_Withdrawal_fhDc_GzOe)
        dlgMgr = CashierDCDlgMgr()

        setupInputFilters()
        // Sets the submit button's initial enabled state before the user has typed anything, so it
        // starts disabled when the form is empty or invalid.
        updateSubmitButtonState()
        requestFocusWithCursorEnd()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the content view exists before the insets listener is
        // attached to its root.
        setAppBarStyle()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses open dialogs and stops the countdown so that no callback touches this
        // destroyed activity's views.
        dlgMgr?.dismissAll()
        countDownTimer?.cancel()
    }



    override fun subscribeUi(vm: DriverAddCardVM) {
        super.subscribeUi(vm)

        vm.sendSmsCodeLiveData.observe(this) {
            startCountDown()
        }

        // Result of creating a new account. A failure is tracked with its error code converted
        // through toInt() and leaves the page open. Success returns RESULT_OK to the caller and
        // closes the page.
        vm.accountStatusLiveData.observe(this) { (success, errorCode) ->
            val actionType = if (success) 1 else 0
            val errorCode = if (success) null else errorCode.toInt().toString()
            CashierDriverCuentaUT.trackEditBankAccountBt(actionType, errorCode, "add")

            if (success) {
                setResult(RESULT_OK)
                finish()
            }
        }

        // Same flow for an update, except that success also shows a success toast before closing.
        vm.updateCardInfoResultLiveData.observe(this) { (success, errorCode) ->
            val actionType = if (success) 1 else 0
            val errorCode = if (success) null else errorCode.toInt().toString()
            CashierDriverCuentaUT.trackEditBankAccountBt(actionType, errorCode, "update")
            if (success) {
                WalletToast.toastSuccess(getString(R.string.Fintech_Payment_page_daOi_mngF))
                setResult(RESULT_OK)
                finish()
            }
        }

        // A face session starts verification only when it has both a non-empty session id and a
        // bizCode. Otherwise the emission is ignored.
        vm.faceSessionLiveData.observe(this) { cardFaceSession ->
            cardFaceSession?.let { response ->
                val sessionId = response.session
                val bizCode = response.bizCode
                if (!sessionId.isNullOrEmpty() && bizCode != null) {
                    startFaceVerify(sessionId, bizCode)
                }
            }
        }

        // Fills fields from the driver-info query. Each part is applied only if present, and a
        // missing holder name, address or account number becomes an empty string. Calling setText
        // fires the text watchers, which re-evaluates whether the submit button is enabled.
        vm.userInfoLiveData.observe(this) { userInfo ->
            userInfo?.citiPara?.let { citi ->
                formName.setText(citi.holderName ?: "")
                formAddress.setText(citi.holderAddress ?: "")
            }
            userInfo?.externalAccount?.let { account ->
                formClabe.setText(account.accountNumber ?: "")
                // The confirm field gets the same account number, so the two entries match right
                // away.
                formClabeAgain.setText(account.accountNumber ?: "")
            }
            requestFocusWithCursorEnd()
        }
    }

    //非初次進來
    private fun prefillFormData() {
        // Local prefill is used only when all three extras are non-empty. If any one is missing,
        // the whole form is loaded from the server for bank code "CITI".
        if (!prefillHolderName.isNullOrEmpty() && !prefillHolderAddress.isNullOrEmpty() && !prefillHolderClabe.isNullOrEmpty()) {
            formName.setText(prefillHolderName ?: "")
            formAddress.setText(prefillHolderAddress ?: "")
            formClabe.setText(prefillHolderClabe ?: "")
            formClabeAgain.setText(prefillHolderClabe ?: "")
            requestFocusWithCursorEnd()
        } else {
            vm.queryDriverInfo("CITI")
        }
    }

    private fun requestFocusWithCursorEnd() {
        // Posted so the work runs after pending layout and text updates. The cursor then lands
        // after any text just set, for example at index 9 for a 9-character name.
        formName.post {
            formName.requestFocus()
            val text = formName.getText()
            if (text.isNotEmpty()) {
                formName.getEditText().setSelection(text.length)
            }
        }
    }

    private fun preInitFaceSDK() {
        // Runs on the IO dispatcher, off the main thread. A failure is only logged, and face
        // verification can still be attempted later.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                DiFaceManager.initialize(this@DriverAddCardActivity)
            } catch (e: Exception) {
                FinLogUT.logInfo(MODULE_NAME, "preInitFaceSDK failed")
            }
        }
    }

    private fun startFaceVerify(sessionId: String, bizCode: Int) {
        CashierLog.e(MODULE_NAME, "startFaceVerify sessionId: $sessionId, bizCode: $bizCode")

        // A null result is ignored. On success the request is resent with the verified session id.
        // A failure is tracked under "update" with the returned code, and nothing is submitted.
        DiFaceManager.startFaceVerify(sessionId, bizCode) { result ->
            result?.let {
                CashierLog.e(MODULE_NAME, "FaceVerify result: ${it.code}; msg: ${it.msg}")
                FinLogUT.logInfo(MODULE_NAME, "FaceVerify result: ${it.code}; msg: ${it.msg}")

                if (DiFaceManager.faceVerifySuccess(it.code)) {
                    commit(it.sessionId)
                } else {
                    CashierDriverCuentaUT.trackEditBankAccountBt(0, it.code.toString(), "update")
                }
            }
        }
    }

    /**
     * Maps each form field to its rule. The confirm field is checked for equality with the current
     * account number, not against a rule of its own. Any field not handled here counts as valid.
     */
    private fun getFieldValidationResult(field: CashierDCFormInputView): BankCardFormValidator.ValidationResult {
        return when (field) {
            formName -> BankCardFormValidator.validate(
                formName.getText(),
                BankCardFormValidator.NAME_RULE
            )

            formAddress -> BankCardFormValidator.validate(
                formAddress.getText(),
                BankCardFormValidator.ADDRESS_RULE
            )

            formClabe -> BankCardFormValidator.validate(
                formClabe.getText(),
                BankCardFormValidator.CLABE_RULE
            )

            formClabeAgain -> BankCardFormValidator.validateClabeConfirm(
                formClabeAgain.getText(),
                formClabe.getText()
            )

            // In add mode the SMS code always counts as valid. In update mode it must satisfy
            // SMS_CODE_RULE.
            formSmsCode -> {
                if (isUpdateCard) BankCardFormValidator.validate(formSmsCode.getText(), BankCardFormValidator.SMS_CODE_RULE)
                else BankCardFormValidator.ValidationResult.Valid
            }

            else -> BankCardFormValidator.ValidationResult.Valid
        }
    }

    /**
     * Builds the request from the current field values. The bank code is fixed to "CITI", and the
     * account number and holder data are nested under extraMap.stripe. The whole map is serialized
     * with Gson into a single string under the key "params". Update mode adds "session" (empty
     * when called with null, as it is from the confirm dialog). Add mode adds "defaultChannel" as
     * the string "true" or "false". "smsCode" is always included, even in add mode.
     */
    private fun commit(faceSessionId: String?) {
        val baseParams = PayBaseParamUtil.getHttpBaseParams(this)
        val extraMap = hashMapOf(
            "stripe" to hashMapOf(
                "external_account" to hashMapOf<String, Any>(
                    "account_number" to formClabe.getText()
                ),
                "citi_para" to hashMapOf<String, Any>(
                    "holder_address" to formAddress.getText(),
                    "holder_name" to formName.getText(),
                )
            )
        )
        val params = hashMapOf<String, Any?>(
            "bankCode" to "CITI",  //银行代码，固定传CITI
            "smsCode" to formSmsCode.getText(),
            "cardType" to CARD_TYPE,
            "actionType" to ACTION_TYPE,
            "appversion" to baseParams["appversion"],
            "extraMap" to extraMap
        )

        if (isUpdateCard) {
            params["session"] = faceSessionId ?: ""
        } else {
            params["defaultChannel"] = if (checkBox.isChecked) "true" else "false"
        }
        // For example, this produces {"params": "{\"bankCode\":\"CITI\",\"cardType\":7,...}"},
        // where the inner value is a string and not a nested object.
        val paramsMap = Gson().toJson(params)
        val realParams = hashMapOf<String, Any?>(
            "params" to paramsMap
        )
        if (isUpdateCard)
        {vm.updateCardInfo(realParams)}
        else {
            vm.createAndBind(realParams)
        }
    }

    private fun setAppBarStyle() {
        val rootView = findViewById<View>(android.R.id.content).rootView
        // When the system bars report a top inset, vertical padding on the root view is set to
        // zero while the left and right insets are kept. The insets are returned unconsumed so
        // child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, windowInset ->
            val statusBarInset = windowInset.getInsets(WindowInsetsCompat.Type.systemBars())
            if (statusBarInset.top > 0) {
                view.setPadding(statusBarInset.left, 0, statusBarInset.right, 0)
            }
            windowInset
        }
    }

    private fun setupFocusListeners() {
        val focusListener = object : CashierDCFormInputView.OnFocusChangeListener {
            // Losing focus validates only that field and shows or clears its error. Every focus
            // change also re-evaluates whether the submit button is enabled.
            override fun onFocusChange(view: CashierDCFormInputView, hasFocus: Boolean) {
                if (!hasFocus) {
                    validateSingleField(view)
                }
                updateSubmitButtonState()
            }
        }
        formFields.forEach { it.setOnFocusChangeListener(focusListener) }

        // One watcher is shared by all fields, so it cannot tell which field changed. It clears
        // the error only on the field that has focus, and errors on other fields stay until those
        // fields are validated again.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                formFields.find { it.hasFocus() }?.clearError()
                updateSubmitButtonState()
            }
        }
        formFields.forEach {interactiveField->
            interactiveField.addTextChangedListener(textWatcher) }
    }

    /**
     * Applies each rule as an input restriction on its field. The confirm field uses its own
     * CLABE_CONFIRM_RULE. The SMS field gets a filter even in add mode, where it is hidden.
     */
    private fun setupInputFilters() {
            BankCardFormValidator.applyRuleToInput(formName, BankCardFormValidator.NAME_RULE)
            BankCardFormValidator.applyRuleToInput(formAddress, BankCardFormValidator.ADDRESS_RULE)
            BankCardFormValidator.applyRuleToInput(formClabe, BankCardFormValidator.CLABE_RULE)
            BankCardFormValidator.applyRuleToInput(formClabeAgain, BankCardFormValidator.CLABE_CONFIRM_RULE)
            BankCardFormValidator.applyRuleToInput(formSmsCode, BankCardFormValidator.SMS_CODE_RULE)
    }

    // 統一判斷：表單是否全部填寫且有效
    private fun isFormValid(): Boolean {
        // Checks every field in formFields without showing any error text. It only drives the
        // enabled state of the submit button.
        return formFields.all { getFieldValidationResult(it) is BankCardFormValidator.ValidationResult.Valid }
    }

    private fun updateSubmitButtonState() {
        submitBtn.isEnabled = isFormValid()
    }

    private fun validateInputs(): Boolean {
        var isValid = true

        // Uses forEach rather than all, so the loop does not stop at the first invalid field and
        // every field gets its error shown or cleared.
        formFields.forEach { formField ->
            val result = getFieldValidationResult(formField)
            applyValidationResult(formField, result)
            if (result is BankCardFormValidator.ValidationResult.Error) {
                isValid = false
            }
        }
        return isValid
    }

    private fun validateSingleField(field: CashierDCFormInputView) {
        val result = getFieldValidationResult(field)
        applyValidationResult(field, result)

        // Changing the account number can make an already-entered confirmation match or stop
        // matching, so the confirm field is checked again. An empty confirm field is skipped so
        // that no error appears before the user has typed in it.
        if (field == formClabe && formClabeAgain.getText().isNotEmpty()) {
            val confirmResult = BankCardFormValidator.validateClabeConfirm(
                formClabeAgain.getText(),
                formClabe.getText()
            )
            applyValidationResult(formClabeAgain, confirmResult)
        }
    }

    private fun applyValidationResult(
        field: CashierDCFormInputView,
        result: BankCardFormValidator.ValidationResult
    ) {
        // A valid result removes any shown error. An error result shows the message from its
        // string resource id.
        when (result) {
            is BankCardFormValidator.ValidationResult.Valid -> field.clearError()
            is BankCardFormValidator.ValidationResult.Error -> field.setError(
                getString(
                    result.errorResId
                )
            )
        }
    }

    private fun handleScroll(scrollY: Int) {
        // Decides from actual on-screen visibility, not from scrollY. The when block acts only
        // when the state changes. For example, scrolling with the content title hidden and the bar
        // title already showing does nothing.
        val isContentTitleVisible = isViewVisible(contentTitleTV)

        when {
            // 內容標題不可見，且當前未顯示標題欄標題 → 顯示
            !isContentTitleVisible && !isTitleVisible -> {
                showTitle()
                isTitleVisible = true
            }
            // 內容標題可見，且當前正在顯示標題欄標題 → 隱藏
            isContentTitleVisible && isTitleVisible -> {
                hideTitle()
                isTitleVisible = false
            }
            else -> { }
        }
        lastScrollY = scrollY
    }

    // 判斷view局部是否可見
    private fun isViewVisible(view: View): Boolean {
        // getLocalVisibleRect writes the view's visible part into this rectangle and returns true
        // if any part of the view is visible, even a single row of pixels.
        val scrollBounds = Rect()
        nestScrollView.getHitRect(scrollBounds)
        return view.getLocalVisibleRect(scrollBounds)
    }

    private fun showTitle() {
        // Fades in and moves back to its resting position over 300 ms, reversing hideTitle.
        titleTV.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(300)
            .start()
    }

    private fun hideTitle() {
        // Fades out and slides up by the title's own height, so it leaves the bar as it fades.
        titleTV.animate()
            .alpha(0f)
            .translationY(-titleTV.height.toFloat())
            .setDuration(300)
            .start()
    }

    private fun startCountDown() {
        // Disabled for the whole countdown, so no new code can be requested until onFinish
        // re-enables the button.
        codeSendBtn.isEnabled = false
        countDownTimer = object : CountDownTimer(COUNT_DOWN_DURATION, COUNT_DOWN_INTERVAL) {
            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down. For example, 45300 ms remaining shows "45s".
                val seconds = millisUntilFinished / 1000
                codeSendBtn.text = "${seconds}s"
            }

            override fun onFinish() {
                codeSendBtn.isEnabled = true
                // Restores the button's original label once the 60 seconds have run out.
                codeSendBtn.text = getString(R.string.Fintech_Payment_Withdrawal_kjFA_PrWf)
            }
        }
        countDownTimer?.start()
    }
}
