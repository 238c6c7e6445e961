/*
 * Collects a CPF number, checks and formats it locally, and sends the bare digits to
 * PhoneAppealVM.verify. The screen then reacts to the verifyCpfInfo result by opening a retrieve
 * link, closing, or showing an error. initContentView runs initView first, which wires the
 * keyboard, editor-action, text and click listeners, and then initViewModel, which observes the
 * result. Those handlers share the input text, the error state of mLlEdit, whether mConfirm is
 * enabled, and the cpfFormatted flag. Back presses, keyboard-hide validation failures and every
 * verify result are sent to FinOmegaSDK as tracking events.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.base.utils.KeyboardChangeListener
import com.didi.payment.commonsdk.utils.formatCPF
import com.didi.payment.commonsdk.utils.isValidCPF
import com.didi.payment.commonsdk.utils.removeCPFSpecialChar
import com.didi.payment.home.R
import com.didi.payment.wallet.global.exts.startFinActivity
import com.didi.payment.wallet.global.utils.WalletSPUtils
import com.didi.payment.wallet.global.wallet.view.view.home.v4.appeal.vm.PhoneAppealVM
import com.didi.payment.wallet_ui.WalletButton
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.configStatusBarHeight
import com.google.android.material.textfield.TextInputLayout

/**
 * The router entry matches this path under any scheme, with host "one" or "wallet".
 */
@Router(scheme = ".*", host = "one|wallet", path = "/ddw_login_cpf_valid")
class VerifyCpfActivity : WBaseActivity<PhoneAppealVM>() {

    lateinit var titleBar: View
    lateinit var mRootView: View
    lateinit var tvTitle: TextView
    lateinit var ivBack: ImageView
    lateinit var tvMainTitle: TextView
    lateinit var tvSubTitle: TextView
    lateinit var mEtInput: EditText
    lateinit var mConfirm: WalletButton
    lateinit var mLlEdit: TextInputLayout
    /**
     * Prevents a formatting loop: setText inside afterTextChanged fires afterTextChanged again,
     * and the flag stops the text being rewritten on each call while the digit count stays at 11.
     */
    private var cpfFormatted: Boolean = false;

    companion object {
        fun startActivity(context: Context?) {
            val intent = Intent(context, VerifyCpfActivity::class.java)
            // With a null context no activity is started.
            context?.startFinActivity(intent)
        }
    }

    override fun initStatusBar() {
        setTheme(com.didi.commoninterfacelib.R.style.GlobalActivity50)
        StatusBarLightingCompat.setStatusBarBgLightning(
            this, true, com.didi.payment.wallet_ui.getColor(com.didi.payment.base.core.R.color.transparent)
        )
    }

    override fun initTitleBar() {
        titleBar = findViewById(R.id.title_bar)
        tvTitle = findViewById(R.id.tv_title)
        ivBack = findViewById(R.id.iv_back)
        // The top padding comes from the value passed to the callback, so the title bar is laid
        // out below the transparent status bar set in initStatusBar.
        configStatusBarHeight(titleBar) {
            titleBar.setPadding(0, it, 0, 0)
        }
        ivBack.click {
            finish()

            // finish() only schedules the close, so this tracking call still runs.
            FinOmegaSDK.trackEvent(
                "fin_security_verify_cpf_ck", hashMapOf(
                    "button_name" to "return",
                    "if_vip_login" to 1
                )
            )
        }
        tvTitle.visibility = View.GONE
    }

    override fun getTitleBarView(): View = titleBar

    override fun onInflateContentLayout(): Int = R.layout.activity_verify_cpf

    override fun initContentView() {
        super.initContentView()
        // initView must run first because the observer added in initViewModel writes to mLlEdit
        // and mConfirm, which are lateinit and assigned only in initView.
        initView()
        initViewModel()

        FinOmegaSDK.trackEvent("fin_security_verify_cpf_sw", "if_vip_login", "1")

        // Persists that the CPF screen has been displayed.
        WalletSPUtils.saveCpfShowed(this, true)
    }

    private fun initViewModel() {
        vm = ViewModelProvider(this)[PhoneAppealVM::class.java]
        subscribeUi(vm)
        vm.verifyCpfInfo.observe(this) {
            // Null values are ignored and produce no tracking event.
            it ?: return@observe
            if (it.isValid) {
                if (it.data?.cpfOccupied == true) {
                    // This branch leaves the activity open and routes to the retrieveLink from the
                    // response.
                    DRouter.build(it?.data?.retrieveLink).start(this, RouterKtx.WalletRouterCallBack())
                } else {
                    finish()
                }
            } else {
                // Only this errno closes the screen, and it shows errmsg as a success toast.
                if (it.errno == 500006) {
                    WalletToast.toastSuccess(this, it.errmsg)
                    finish()
                } else {
                    // An empty errmsg falls back to a generic string. Confirm stays disabled until
                    // the text changes, because afterTextChanged enables it again.
                    mLlEdit.error = it.errmsg.ifEmpty { getString(R.string.Fintech_Payment_process_Tzsd_ObKk) }
                    mConfirm.isEnabled = false
                }
            }

            // Each non-null result is tracked. When the result is valid, err_msg and err_code are
            // empty strings.
            FinOmegaSDK.trackEvent(
                "fin_security_verify_cpf_ck", hashMapOf(
                    "button_name" to "confirm",
                    "err_msg" to (if (it.isValid) "" else if (it.errmsg.isEmpty()) getString(R.string.Fintech_Payment_process_Tzsd_ObKk) else it.errmsg),
                    "err_code" to (if (it.isValid) "" else it.errno),
                    "if_vip_login" to 1
                )
            )
        }
    }

    private fun initView() {
        mRootView = findViewById(R.id.ll_root)
        tvMainTitle = findViewById(R.id.tv_main_title)
        tvSubTitle = findViewById(R.id.tv_sub_title)
        mEtInput = findViewById(R.id.et_edit)
        mConfirm = findViewById(R.id.btn_verify)
        mConfirm.isEnabled = false
        mLlEdit = findViewById(R.id.ll_edit)
        KeyboardChangeListener(mRootView).apply {
            setKeyBoardListener(object : KeyboardChangeListener.KeyBoardListener {
                override fun onKeyboardChange(isShow: Boolean) {
                    if (mEtInput.text.toString().length > 0) {
                        // Validation is deferred until the keyboard closes. A valid CPF is
                        // rewritten in formatted form, and an invalid one shows an error, disables
                        // confirm and is tracked with err_code 100005.
                        if (!isShow) {
                            val cpfNumber = if (mEtInput.text.toString().isValidCPF()) mEtInput.text.toString().formatCPF() else null
                            cpfNumber?.let {
                                // setText triggers afterTextChanged, which enables confirm again
                                // and clears any error.
                                mEtInput.setText(it)
                                mEtInput.setSelection(it.length)
                            } ?: kotlin.run {
                                mLlEdit.error = getString(R.string.Fintech_Payment_page_EkXh_XoEO)
                                mConfirm.isEnabled = false

                                FinOmegaSDK.trackEvent(
                                    "fin_security_verify_cpf_ck", hashMapOf(
                                        "button_name" to "confirm",
                                        "err_msg" to getString(R.string.Fintech_Payment_page_EkXh_XoEO),
                                        "err_code" to "100005",
                                        "if_vip_login" to 1
                                    )
                                )
                            }
                        } else {
                            // Reopening the keyboard with text present clears the error but leaves
                            // the confirm state as it was.
                            mLlEdit.isErrorEnabled = false
                        }
                    } else {
                        mLlEdit.isErrorEnabled = false
                        mConfirm.isEnabled = false
                    }
                }
            })
            mRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        }
        mEtInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                true
            } else {
                false
            }
        }
        mEtInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Any non-empty text enables confirm, and full validation happens on click or when
                // the keyboard hides.
                mConfirm.isEnabled = s.isNotEmpty()
                mLlEdit.isErrorEnabled = false

                // Format once when the input reaches the full 11 CPF digits
                if (s.toString().removeCPFSpecialChar().length == 11) {
                    if (!cpfFormatted) {
                        // Example: typing the 11th digit of a valid CPF replaces the text with
                        // formatCPF output and sets the flag. Deleting a digit drops the count to
                        // 10 and resets the flag, so completing it again reformats. An invalid
                        // 11-digit entry leaves the flag false, so each later edit at 11 digits
                        // checks again.
                        val cpfNumber = if (s.toString().isValidCPF()) s.toString().formatCPF() else null
                        cpfNumber?.let {
                            cpfFormatted = true
                            mEtInput.setText(it)
                            mEtInput.setSelection(it.length)
                        }
                    }
                } else {
                    cpfFormatted = false
                }
            }

        })
        mConfirm.click {
            hideKeyboard()
            // The input is checked again here because confirm is enabled for any non-empty text.
            val cpfNumber = if (mEtInput.text.toString().isValidCPF()) mEtInput.text.toString().formatCPF() else null
            cpfNumber?.let {
                mEtInput.setText(it)
                mEtInput.setSelection(it.length)
                // The text shown is formatted, but only the digits, with special characters
                // removed, are sent for verification.
                vm.verify(it.removeCPFSpecialChar())
            } ?: kotlin.run {
                mLlEdit.error = getString(R.string.Fintech_Payment_page_EkXh_XoEO)
                mConfirm.isEnabled = false
            }
        }
    }

    fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // The keyboard is hidden using the root view's window token, and only when the input
        // method service is present and active.
        if (imm != null && imm.isActive) {
            imm.hideSoftInputFromWindow(mRootView.windowToken, 0)
        }
    }
}
