/*
 * Shows a dialog that collects a given name, two surnames and an 18-character CURP code, prefilled
 * from the trigger response, and submits them through the host activity's RcvActionInterface.
 * newInstance packs the responses and verify types into arguments, and onCreate unpacks them.
 * onViewCreated wires the views through initContentView and only then looks up the confirm button.
 * Each field switches between a tappable placeholder and an editable container depending on focus
 * and content, and verifyState records progress for the cancel and confirm tracking events.
 * Confirm checks the CURP format locally before posting, and dismisses only on a "success" or
 * "limit" status.
 */
package com.didiglobal.pay.rcv.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatEditText

import com.didi.payment.base.widget.click
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.global.fintech.membership.utils.ui.LengthLimitTextWatcher
import com.didi.sdk.view.titlebar.CommonTitleBar
import com.didiglobal.pay.paysecure.R
import com.didiglobal.pay.paysecure.util.ToastUtil
import com.didiglobal.pay.rcv.interfaces.RcvActionInterface
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse
import com.didiglobal.pay.rcv.net.response.RCVConfirmResponse
import com.didiglobal.pay.rcv.net.response.RCVTriggerResponse
import com.didiglobal.pay.rcv.net.response.VerifyType
import com.didiglobal.pay.rcv.omega.RCVOmegaUtil

import java.util.regex.Pattern

import org.json.JSONObject

/**
 * Expects its host activity to implement RcvActionInterface; otherwise the cancel and confirm
 * calls made through actionInterface do nothing.
 */
class RCVInformDialog : AppCompatDialogFragment() {

    private var titleView: TextView? = null

    private var subTitleView: TextView? = null

    /**
     * The four edit texts together decide whether the confirm button is enabled (see
     * isFormFilled), and their trimmed contents form the submitted JSON.
     */
    private var nameEditText: AppCompatEditText? = null
    private var fatherNameEditText: AppCompatEditText? = null
    private var motherNameEditText: AppCompatEditText? = null
    private var curpEditText: AppCompatEditText? = null

    private var curpLineView: View? = null

    private var curpErrorView: TextView? = null

    private var curpClearButton: ImageView? = null

    private var confirmButton: WalletLoadingButton? = null

    /**
     * Each field has a pair of views: a placeholder shown while the field is empty and unfocused,
     * and a container holding the edit text shown otherwise. Exactly one of each pair is set
     * visible at a time.
     */
    private var nameUnInputView: TextView? = null
    private var nameInputContainer: LinearLayout? = null
    private var fatherNameUnInputView: TextView? = null
    private var fatherNameInputContainer: LinearLayout? = null
    private var motherNameUnInputView: TextView? = null
    private var motherNameInputContainer: LinearLayout? = null

    private var curpUnInputView: TextView? = null
    private var curpInputContainer: LinearLayout? = null
    /**
     * Read from the arguments in onCreate and passed unchanged to postVerifyConfirm; only
     * triggerId from triggerResponse is also used for tracking.
     */
    private var domainResponse: RCVAtoDomainResponse? = null
    private var triggerResponse: RCVTriggerResponse? = null
    private var verifyType: String? = null
    private var verifyCurType: String? = null

    /**
     * Name fields move it from 1 to 2 only. A CURP edit always sets 2, even after an error, and a
     * bad CURP or a failed confirm sets 3.
     */
    private var verifyState = 1 // 1 for initial,2 for input ,3 for error.

    /**
     * Resolved in onViewCreated by casting the activity, so it is null before the view exists.
     */
    private var actionInterface: RcvActionInterface? = null

    companion object {

        const val DATA_DOMAIN_KEY = "data_domain"
        const val DATA_TRIGGER_KEY = "data_trigger"
        const val VERIFY_TYPE_KEY = "verify_type"
        const val VERIFY_CUR_TYPE_KEY = "verify_cur_type"

        /**
         * Both responses must be Serializable for putSerializable. Only the enum's name string is
         * stored, so the receiving side gets verifyCurType as a plain String.
         */
        fun newInstance(response: RCVAtoDomainResponse, value: RCVTriggerResponse, name: String?, currentVerifyType: VerifyType): RCVInformDialog {
            val dialog = RCVInformDialog()
            val bundle = Bundle()
            bundle.putSerializable(DATA_DOMAIN_KEY, response)
            bundle.putSerializable(DATA_TRIGGER_KEY, value)
            bundle.putString(VERIFY_TYPE_KEY, name)
            bundle.putString(VERIFY_CUR_TYPE_KEY, currentVerifyType.name)
            dialog.arguments = bundle
            return dialog
        }

        /**
         * Matches the length of the isCurpValid pattern: 4 + 6 + 6 + 2 = 18 characters.
         */
        const val CURP_NUMBER_LENGTH_ALL = 18
    }

    /**
     * Must run before confirmButton is assigned. Prefilled name values therefore reach
     * afterTextChanged while the button is still null, and the button's real initial state is set
     * in onViewCreated.
     */
    private fun initContentView(view: View) {
        titleView = view.findViewById(R.id.tv_title)
        subTitleView = view.findViewById(R.id.tv_desc)

        curpEditText = view.findViewById(R.id.tv_curp)
        curpLineView = view.findViewById(R.id.iv_curp_line)
        curpErrorView = view.findViewById(R.id.tv_curp_error)
        curpClearButton = view.findViewById(R.id.iv_curp_all_clear)
        nameUnInputView = view.findViewById(R.id.name_un_input)
        nameInputContainer = view.findViewById(R.id.name_input_container)
        fatherNameUnInputView = view.findViewById(R.id.father_name_un_input)
        fatherNameInputContainer = view.findViewById(R.id.father_name_input_container)
        motherNameUnInputView = view.findViewById(R.id.mather_name_un_input)
        motherNameInputContainer = view.findViewById(R.id.mather_name_input_container)
        curpUnInputView = view.findViewById(R.id.curp_un_input)
        curpInputContainer = view.findViewById(R.id.curp_input_container)
        nameEditText = view.findViewById(R.id.tv_name)
        // The watcher is attached before the prefill below, so setting a prefilled name fires
        // afterTextChanged and moves verifyState from 1 to 2.
        bindInputField(nameEditText, nameInputContainer, nameUnInputView)

        fatherNameEditText = view.findViewById(R.id.tv_fa_name)
        bindInputField(fatherNameEditText, fatherNameInputContainer, fatherNameUnInputView)
        motherNameEditText = view.findViewById(R.id.tv_ma_name)
        bindInputField(motherNameEditText, motherNameInputContainer, motherNameUnInputView)

        triggerResponse?.verifyInfo?.let { info ->
            if (!info.title.isNullOrEmpty()) {
                titleView?.text = info.title
            }

            if (!info.subTitle.isNullOrEmpty()) {
                subTitleView?.text = info.subTitle
            }

            // For every copywriter value that is empty, the placeholder is shown. Otherwise the
            // container is opened and the value is written into the field.
            info.copywriters?.let { copywriters ->
                if (copywriters.name.isNullOrEmpty()) {
                    nameInputContainer?.visibility = View.GONE
                    nameUnInputView?.visibility = View.VISIBLE
                } else {
                    nameInputContainer?.visibility = View.VISIBLE
                    nameUnInputView?.visibility = View.GONE
                    nameEditText?.setText(copywriters.name)
                }

                if (copywriters.fatherSurname.isNullOrEmpty()) {
                    fatherNameInputContainer?.visibility = View.GONE
                    fatherNameUnInputView?.visibility = View.VISIBLE
                } else {
                    fatherNameInputContainer?.visibility = View.VISIBLE
                    fatherNameUnInputView?.visibility = View.GONE
                    fatherNameEditText?.setText(copywriters.fatherSurname)
                }

                if (copywriters.motherSurname.isNullOrEmpty()) {
                    motherNameInputContainer?.visibility = View.GONE
                    motherNameUnInputView?.visibility = View.VISIBLE
                } else {
                    motherNameInputContainer?.visibility = View.VISIBLE
                    motherNameUnInputView?.visibility = View.GONE
                    motherNameEditText?.setText(copywriters.motherSurname)
                }

                if (copywriters.identityCode.isNullOrEmpty()) {
                    curpInputContainer?.visibility = View.GONE
                    curpUnInputView?.visibility = View.VISIBLE
                } else {
                    curpInputContainer?.visibility = View.VISIBLE
                    curpUnInputView?.visibility = View.GONE
                    curpEditText?.setText(copywriters.identityCode)
                }
            }
        }


        //绑定事件
        curpEditText?.addTextChangedListener(LengthLimitTextWatcher(CURP_NUMBER_LENGTH_ALL) { content, buttonEnable ->
            curpErrorView?.visibility = View.GONE
            // Any edit clears the error look: the error text is hidden and the underline's error
            // color from onConfirmClick is replaced.
            curpLineView?.background = ColorDrawable(Color.parseColor("#DDDDDD"))
            verifyState = 2
            // The flag reported by LengthLimitTextWatcher is ANDed with isFormFilled, so both must
            // hold for confirm to be enabled.
            confirmButton?.isEnabled = buttonEnable && isFormFilled()
        })


        // Installed after the prefill, so only later typing or pasting is filtered and uppercased.
        curpEditText?.filters = arrayOf(createCurpFilter())
        curpUnInputView?.setOnClickListener { view ->
            view.visibility = View.GONE
            curpInputContainer?.visibility = View.VISIBLE
            curpEditText?.requestFocus()
        }
        // Mirrors updateUnInputVisibility for the CURP field: on focus loss, a blank
        // (whitespace-only) value brings the placeholder back.
        curpEditText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                curpInputContainer?.visibility = View.VISIBLE
                curpUnInputView?.visibility = View.GONE
            } else {
                if (curpEditText?.text.toString().trim().isEmpty()) {
                    curpInputContainer?.visibility = View.GONE
                    curpUnInputView?.visibility = View.VISIBLE
                } else {
                    curpInputContainer?.visibility = View.VISIBLE
                    curpUnInputView?.visibility = View.GONE
                }
            }
        }

        curpClearButton?.setOnClickListener {
            // Clearing goes through the text watcher, which hides the error and recomputes the
            // button state.
            curpEditText?.setText("")
        }


    }

    private fun startLoading() {
        confirmButton?.startLoading()
    }

    private fun stopLoading() {
        confirmButton?.stopLoading()
    }

    /**
     * Uses SHOW_IMPLICIT and returns early when no edit text is given. The field is expected to be
     * focused already, as onUnInputClick does just before.
     */
    fun showKeyboard(editText: AppCompatEditText?) {
        if (null == editText) {
            return
        }
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Used by the three name placeholders. It swaps the placeholder for the field, then focuses it
     * and raises the keyboard.
     */
    private fun onUnInputClick(inputViewContainer: LinearLayout?, editText: AppCompatEditText?, fragment: RCVInformDialog, view: View) {
        view.visibility = View.GONE
        inputViewContainer?.visibility = View.VISIBLE
        editText?.requestFocus()
        fragment.showKeyboard(editText)
    }

    /**
     * The container stays visible while the field has focus or holds non-blank text. For example,
     * "  " with no focus counts as empty and shows the placeholder.
     */
    private fun updateUnInputVisibility(editText: AppCompatEditText, inputViewContainer: LinearLayout?, unInputView: TextView?, view: View?, hasFocus: Boolean) {
        if (hasFocus || editText.text.toString().trim().isNotEmpty()) {
            inputViewContainer?.visibility = View.VISIBLE
            unInputView?.visibility = View.GONE
        } else {
            inputViewContainer?.visibility = View.GONE
            unInputView?.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the replacement for the inserted range start..end. If any character is not a letter
     * or digit, the whole insertion is rejected by returning "". Otherwise every character is
     * uppercased, so pasting "ab1" inserts "AB1" and "ab-1" inserts nothing.
     */
    private fun filterAlphanumeric(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
        val builder = CharArray(end - start)
        for (i in start until end) {
            val char = source!![i]
            val index = i - start
            if (char.isLetterOrDigit()) {
                // 转换为大写
                builder[index] = char.uppercaseChar()
            } else {
                return ""
            }
        }
        return String(builder)


    }

    /**
     * Checks raw lengths without trimming, so a field holding only spaces still counts as filled.
     */
    fun isFormFilled(): Boolean {
        return (nameEditText?.text?.length ?: 0) > 0 &&
                (fatherNameEditText?.text?.length ?: 0) > 0 &&
                (motherNameEditText?.text?.length ?: 0) > 0 &&
                (curpEditText?.text?.length ?: 0) > 0
    }

    /**
     * Requires 4 uppercase letters, 6 digits, 6 uppercase letters and 2 letters-or-digits; for
     * example "ABCD123456EFGHIJ7K" matches. The filter uppercases typed input, but a prefilled
     * value is checked as given.
     */
    fun isCurpValid(): Boolean {
        val pattern = "^[A-Z]{4}[0-9]{6}[A-Z]{6}[0-9A-Z]{2}$"
        return Pattern.matches(pattern, curpEditText?.text.toString())
    }

    /**
     * Attaches the placeholder click, a watcher that refreshes the confirm button and marks the
     * first input, and the focus-driven visibility swap to one field.
     */
    fun bindInputField(editText: AppCompatEditText?, inputViewContainer: LinearLayout?, unInputView: TextView?) {
        unInputView?.setOnClickListener { onUnInputClick(inputViewContainer, editText, this, it) }
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                confirmButton?.isEnabled = isFormFilled()
                if (verifyState == 1) {
                    verifyState = 2
                }
            }
        }
        editText?.addTextChangedListener(textWatcher)
        editText?.setOnFocusChangeListener { view, hasFocus ->
            updateUnInputVisibility(editText, inputViewContainer, unInputView, view, hasFocus)
        }
    }

    fun createCurpFilter() = object : InputFilter {
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
            return filterAlphanumeric(source, start, end, dest, dstart, dend)
        }
    }

    /**
     * Sends the four values under the keys name, fatherSurname, motherSurname and identityCode,
     * each trimmed. A failure while building is printed, and whatever was added so far is
     * returned.
     */
    fun buildParamsJson(): String {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("name", nameEditText?.text?.toString()?.trim())
            jsonObj.put("fatherSurname", fatherNameEditText?.text.toString().trim())
            jsonObj.put("motherSurname", motherNameEditText?.text?.toString()?.trim())
            jsonObj.put("identityCode", curpEditText?.text?.toString()?.trim())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObj.toString()
    }

    /**
     * Returns true for both the down and up events of the back key, which consumes back presses so
     * they do not close the dialog. Leaving is done through the title bar's back image instead.
     */
    private fun isBackKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
        return i == KeyEvent.KEYCODE_BACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_TITLE with the RCVInformDialog theme; setStyle must be called here, before the
        // dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.RCVInformDialog)
        arguments?.let {
            // From API 33 (TIRAMISU) the typed getSerializable is used. On older versions the
            // untyped call plus a safe cast leaves the field null on a type mismatch.
            domainResponse = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getSerializable(DATA_DOMAIN_KEY, RCVAtoDomainResponse::class.java) else it.getSerializable(
                DATA_DOMAIN_KEY
            ) as? RCVAtoDomainResponse
            triggerResponse = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getSerializable(DATA_TRIGGER_KEY, RCVTriggerResponse::class.java) else it.getSerializable(
                DATA_TRIGGER_KEY
            ) as? RCVTriggerResponse
            verifyType = it.getString(VERIFY_TYPE_KEY)
            verifyCurType = it.getString(VERIFY_CUR_TYPE_KEY)
        }

        // Reports the dialog's exposure with the trigger id, which is null if the arguments were
        // missing.
        RCVOmegaUtil.finVerificationCurpNameSW(triggerResponse?.triggerId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set here because the dialog already exists when onCreateView runs for a dialog fragment.
        dialog?.setOnKeyListener { di, i, event ->
            isBackKey(di, i, event)
        }
        return inflater.inflate(R.layout.dialog_user_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionInterface = activity as? RcvActionInterface
        view.findViewById<CommonTitleBar>(R.id.title_bar).setLeftImage(R.drawable.ic_pay_secure_back) {
            onCancelClick(this, it)
        }
        initContentView(view)

        confirmButton = view.findViewById(R.id.wlb_rcvConfirmButton)
        // Sets the initial enabled state here because the watchers could not reach the button
        // during initContentView.
        confirmButton?.isEnabled = isFormFilled()
        confirmButton?.click {
            onConfirmClick(this, it)
        }
    }

    /**
     * Dismisses first, then tells the host to cancel, then tracks "cancel" with the verifyState
     * reached so far.
     */
    private fun onCancelClick(fragment: RCVInformDialog, view: View) {
        fragment.dismiss()
        fragment.actionInterface?.cancel()
        RCVOmegaUtil.finVerificationCurpNameCK("cancel", fragment.triggerResponse?.triggerId, fragment.verifyState)
    }

    private fun onConfirmClick(fragment: RCVInformDialog, it: View) {
        // The local format check runs first, and the request is posted only when it passes.
        if (fragment.isCurpValid()) {
            fragment.startLoading()
            // The loading state stays on until the callback arrives. The callback then receives a
            // response whose data is expected to be RCVConfirmResponse.
            fragment.actionInterface?.fetchRcvAto()?.postVerifyConfirm(fragment.domainResponse, fragment.verifyType, fragment.verifyCurType, fragment.buildParamsJson(), fragment.triggerResponse?.triggerId, "") {
                fragment.stopLoading()
                val status = (it?.data as? RCVConfirmResponse)?.status
                // Only "success" and "limit" close the dialog; any other status, or a null
                // response, keeps it open with verifyState set to 3.
                if (status == "success" || status == "limit") {
                    fragment.dismiss()
                } else {
                    fragment.verifyState = 3
                    // Shows the server's error title when one is present. Otherwise it shows the
                    // generic network-failure string.
                    if (it != null && (it.data as? RCVConfirmResponse)?.errorInfo?.title?.isNotEmpty() == true) {
                        ToastUtil.showError(fragment.context, (it.data as? RCVConfirmResponse)?.errorInfo?.title.toString())
                    } else {
                        ToastUtil.showError(fragment.context, R.string.universal_net_failed)
                    }
                }
            }
        } else {
            // Shows the error text and paints the underline with the error color. The next CURP
            // edit undoes both through the CURP text watcher.
            fragment.curpErrorView?.visibility = View.VISIBLE
            fragment.curpLineView?.background = ColorDrawable(Color.parseColor("#F2183D"))
            fragment.verifyState = 3
            RCVOmegaUtil.finVerificationCurpNameErrorSW(fragment.triggerResponse?.triggerId)
            return
        }
        // Reached only after a request has been posted, so the state reported is the one at click
        // time, before the asynchronous result can set it to 3.
        RCVOmegaUtil.finVerificationCurpNameCK("confirm", fragment.triggerResponse?.triggerId, fragment.verifyState)
    }


}
