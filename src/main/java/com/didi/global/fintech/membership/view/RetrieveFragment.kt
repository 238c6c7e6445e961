/*
 * Collects a name and an ID number to recover a membership account. The kind of ID depends on the
 * configured origin: "1" is a CURP, "5" is a CPF, and any other origin gets a generic "ID" label.
 * initContentView wires the views, prefills them from actionData, and adds listeners that re-check
 * validity on every edit and show inline errors when a field loses focus. Confirm validates again
 * and hands name and ID to BaseActionTypeHandler. Error messages also live in sharedVM, so the
 * observers set up in initViewModels write into the same error views.
 */
package com.didi.global.fintech.membership.view

import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.isValidCPF
import com.didi.global.fintech.membership.utils.isValidCURP
import com.didi.global.fintech.membership.utils.isValidName
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.toNormalCPF
import com.didi.global.fintech.membership.utils.toSpecialCPF
import com.didi.global.fintech.membership.utils.ui.KeyboardHelper
import com.didi.global.fintech.membership.vm.LoginVM
import com.didi.payment.fintech.FintechLoadingButton

/**
 * 会员号找回页  ---  姓名+身份信息
 */
class RetrieveFragment : MBaseFragment<LoginVM>(), BaseContainerActivity.OnBackPressedListener {

    private lateinit var nameET: EditText

    private lateinit var confirmBtn: FintechLoadingButton

    private lateinit var nameErrorTV: TextView

    private lateinit var idNoErrorTV: TextView

    private lateinit var nameLine: View

    private lateinit var idNoLine: View

    private lateinit var idNoET: EditText

    private lateinit var idNoTV: TextView

    /**
     * Read from config only once, on first access. A null originId becomes "", which matches
     * neither "1" nor "5".
     */
    private val originId: Lazy<String> = lazy { Membership.mmbConfig.originId ?: "" }

    private val idTypeLabel: Lazy<String> = lazy {
        idTypeForOrigin(originId2)
    }

    val idTypeLabel2: String
        get() = idTypeLabel.value

    /**
     * Maps an origin to the label used in the hint, instruction and error strings, for example "5"
     * gives "CPF" and "7" gives "ID".
     */
    fun idTypeForOrigin(originId: String): String {
        return when (originId) {
            "1" -> "CURP"
            "5" -> "CPF"
            else -> "ID"
        }
    }

    val originId2: String
        get() = originId.value

    override fun onInflateLayout(): Int = R.layout.fragment_mmb_retrieve

    override fun initContentView(view: View) {
        confirmBtn = view.findViewById(R.id.confirm_btn)
        nameET = view.findViewById(R.id.nameET)
        idNoET = view.findViewById(R.id.idNoET)
        nameErrorTV = view.findViewById(R.id.nameErrorTV)
        idNoErrorTV = view.findViewById(R.id.idNoErrorTV)

        nameLine = view.findViewById(R.id.view_line)
        idNoLine = view.findViewById(R.id.view_line_1)
        idNoTV = view.findViewById(R.id.input_instruction_tv_1)

        MmbOmegaUtil.fin_vip_account_recovery_sw()

        // The label is passed as a format argument, so the text reads differently per origin.
        idNoET.hint = getString(R.string.Fintech_Payment_password_RXjs_tqpj, idTypeLabel2)
        idNoTV.text = getString(R.string.Fintech_Payment_Platform_vMsD_XwoZ, idTypeLabel2)
        // Sets the button state before any text exists. The button stays disabled until both
        // fields validate.
        updateConfirmButton()

        confirmBtn.setOnClickListener {
            MmbOmegaUtil.fin_vip_account_recovery_ck("confirm")
            clearErrors()

            val name = nameET.text.toString()
            // A CPF may be shown with separators, so toNormalCPF strips them. Both validation and
            // the handler then get the normalized form.
            val idNo = if (originId2 == "5") {
                toNormalCPF(idNoET.text.toString())
            } else {
                idNoET.text.toString()
            }

            // Only the first failing check is reported per click. For origins other than "1" and
            // "5" no ID check runs here.
            if (!isValidName(name)) {
                nameErrorTV.content(getString(R.string.Fintech_Payment_Platform_Ncxg_Yohl))
            } else if ((originId2 == "1" && !isValidCURP(idNo)) ||
                (originId2 == "5" && !isValidCPF(idNo))) {
                idNoErrorTV.content(getString(R.string.Fintech_Payment_Platform_wFVQ_BAZV, idTypeLabel2))
            } else {
                hideKeyboardAndClearFocus(nameET, idNoET)
                BaseActionTypeHandler().handleScene(
                    requireActivity(), loginScene, actionData,
                    name = name, idNo = idNo
                ) { }
            }
        }


        // Both fields re-evaluate the confirm button after every edit, including the programmatic
        // setText calls further down.
        listOf(nameET, idNoET).forEach {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updateConfirmButton()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        nameET.requestFocus()
        // This watcher is already attached, so prefilling the name re-evaluates the button and
        // clears any name error.
        actionData?.name?.let {
            nameET.setText(it)
        }
        KeyboardHelper.showInputMethod(nameET.context, nameET)
        // On focus loss an error appears only for non-empty invalid text, so an untouched empty
        // field is not flagged.
        nameET.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                MmbOmegaUtil.fin_vip_account_recovery_ck("name")
            } else if (!isValidName(nameET.text.toString()) && nameET.text.isNotEmpty()) {
                nameErrorTV.content(getString(R.string.Fintech_Payment_Platform_Ncxg_Yohl))
            }
            setLineBackgroundColor(nameLine, nameErrorTV, hasFocus, nameET.text.toString())
        }
        // Any edit clears the name error and resets its underline to the theme color.
        nameET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                clearNameError()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // A CPF (origin 5) takes the numeric keyboard; a CURP has letters too.
        idNoET.inputType = if (originId2 == "5") InputType.TYPE_CLASS_NUMBER
            else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        // A prefilled CPF is shown formatted. The formatting watcher is added below, so this
        // setText passes only through the button watcher.
        actionData?.idNo?.let {
            val temp = if (originId2 == "5") {
                toSpecialCPF(it)
            } else {
                it
            }
            idNoET.setText(temp)

        }
        // The underline starts in the theme color when prefilled, and grey otherwise.
        idNoLine.setBackgroundColor(
            if (idNoET.text.isNotEmpty()) Membership.theme.mainColor()
            else Color.parseColor("#DDDDDD")
        )
        idNoET.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                MmbOmegaUtil.fin_vip_account_recovery_ck("id")
            } else if (idNoET.text.isNotEmpty()) {
                if ((originId2 == "1" && !isValidCURP(idNoET.text.toString())) ||
                    (originId2 == "5" && !isValidCPF(toNormalCPF(idNoET.text.toString())))) {
                    idNoErrorTV.content(getString(R.string.Fintech_Payment_Platform_wFVQ_BAZV, idTypeLabel2))
                }
            }
            setLineBackgroundColor(idNoLine, idNoErrorTV, hasFocus, idNoET.text.toString())
        }
        idNoET.addTextChangedListener(
            object : TextWatcher {

                // Set in beforeTextChanged whenever existing characters are being replaced or
                // removed (count > 0).
                var isDeleting = false
                // Guards against re-entry, because setText inside afterTextChanged fires this
                // watcher again.
                var isUpdating = false

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    isDeleting = count > 0
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Runs before the early return, so every ID edit clears the error, even
                    // non-CPF ones and nested calls.
                    clearIdNoError()

                    // Only a CPF (origin 5) is formatted as one.
                    if (isUpdating || originId2 != "5") return
                    isUpdating = true

                    if (isDeleting) {
                        val content = s.toString()
                        // If a deletion leaves a trailing separator, the separator and the
                        // character before it are dropped. For example "123.456." (8 chars)
                        // becomes "123.45", which is then reformatted below.
                        if (content.length > 1 && (content[content.length - 1] == '.' || content[content.length - 1] == '-')) {
                            val cleanText = content.substring(0, content.length - 2)
                            idNoET.setText(cleanText)
                            idNoET.setSelection(cleanText.length)
                        }
                    }

                    val current = idNoET.text.toString()
                    // Reformats from the normalized digits. Text is set only when it changed, and
                    // the cursor moves to the end.
                    val formatted = toSpecialCPF(toNormalCPF(current))
                    if (formatted != current) {
                        idNoET.setText(formatted)
                        idNoET.setSelection(formatted.length)
                    }

                    // Reset on the way out so the next user edit is formatted again.
                    isUpdating = false
                }

            })
    }

    /**
     * Cleanup runs before super, while the views and focus still belong to this page.
     */
    override fun onTitleLeftClick() {
        handleReturn()
        super.onTitleLeftClick()
    }

    override fun initViewModels() {
        // Scoped to the activity, so the same LoginVM instance is shared with the activity's other
        // fragments.
        vm = ViewModelProvider(requireActivity()).get(LoginVM::class.java)
        subscribeUi(vm)
        // Loading state from sharedVM drives the confirm button's spinner.
        sharedVM.isBtnLoading.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                confirmBtn.startLoading()
            } else {
                confirmBtn.stopLoading()
            }
        }
        // Messages posted to sharedVM appear in the inline error views. clearNameError and
        // clearIdNoError write "" back here.
        sharedVM.nameErrorMsg.observe(viewLifecycleOwner) { message ->
            nameErrorTV.content(message)
        }
        sharedVM.idNoErrorMsg.observe(viewLifecycleOwner) { message ->
            idNoErrorTV.content(message)
        }
    }

    private fun handleReturn() {
        MmbOmegaUtil.fin_vip_account_recovery_ck("return")
        clearErrors()
        hideKeyboardAndClearFocus(nameET, idNoET)
    }

    /**
     * Used before a new submit and on return, so stale errors from either field never linger.
     */
    private fun clearErrors() {
        clearNameError()
        clearIdNoError()
    }

    private fun clearNameError() {
        nameErrorTV.content(null)
        nameLine.setBackgroundColor(Membership.theme.mainColor())
        // Resets the shared message too, so an old error stored in sharedVM doesn't outlive the
        // cleared view.
        sharedVM.nameErrorMsg.value = ""
    }

    private fun clearIdNoError() {
        idNoErrorTV.content(null)
        idNoLine.setBackgroundColor(Membership.theme.mainColor())
        sharedVM.idNoErrorMsg.value = ""
    }

    /**
     * For origin "5", "123.456.789-09" is normalized before isValidCPF. Any origin other than "1"
     * or "5" yields false, so the button stays disabled.
     */
    private fun updateConfirmButton() {
        val nameValid = isValidName(nameET.text.toString())
        val idNoValid = when (originId2) {
            "1" -> {
                isValidCURP(idNoET.text.toString())
            }
            "5" -> {
                val temp = toNormalCPF(idNoET.text.toString())
                isValidCPF(temp)
            }
            else -> false
        }
        confirmBtn.isEnabled = nameValid && idNoValid
    }

    /**
     * Runs the same cleanup as the title back button. The false result goes back to
     * BaseContainerActivity.
     */
    override fun onBackPressed(): Boolean {
        handleReturn()
        return false
    }
}
