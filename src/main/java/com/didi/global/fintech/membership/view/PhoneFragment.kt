/*
 * Collects a phone number for several login scenes, reformats it as the user types, and saves it
 * with the current country code before moving to the next step. initContentView finds the views,
 * prefills the number according to loginScene, and attaches the listeners. initData sets
 * loginSource, which every tracking call sends. initViewModels binds the button loading state and
 * the error text from sharedVM, and can skip manual input entirely. Confirming runs
 * checkLawAndProceed, which enforces the agreement checkbox when it is shown, then
 * saveCellAndNavigate, which either starts the gatekeeper or opens CodeFragment. onResume
 * refreshes the country icon and code, so a country picked elsewhere shows on return.
 */
package com.didi.global.fintech.membership.view

import android.text.Editable
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.constant.RouterConst
import com.didi.global.fintech.membership.controller.FinSignInController
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.ui.widget.MmbRichInfo
import com.didi.global.fintech.membership.utils.PhoneUtils
import com.didi.global.fintech.membership.utils.SimpleTextWatch
import com.didi.global.fintech.membership.utils.PHONE_NUMBER_MIN_LENGTH
import com.didi.global.fintech.membership.utils.appealCell
import com.didi.global.fintech.membership.utils.appealCountryCode
import com.didi.global.fintech.membership.utils.cachedCurCountryData
import com.didi.global.fintech.membership.utils.cellChangeCountryCode
import com.didi.global.fintech.membership.utils.cellChangePhoneNo
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.countryIconUrl
import com.didi.global.fintech.membership.utils.forgetPwdLoggedOutCell
import com.didi.global.fintech.membership.utils.forgetPwdLoggedOutCountryCode
import com.didi.global.fintech.membership.utils.load
import com.didi.global.fintech.membership.utils.nativeLoginCell
import com.didi.global.fintech.membership.utils.nativeLoginCountryCode
import com.didi.global.fintech.membership.utils.retrieveCell
import com.didi.global.fintech.membership.utils.retrieveCountryCode
import com.didi.global.fintech.membership.utils.startWebContainer
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.ui.KeyboardHelper
import com.didi.global.fintech.membership.vm.LoginVM
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.visible

/**
 * Also receives back presses from the container activity; returning false from onBackPressed lets
 * the activity carry on with its own back handling after this fragment has reported and tidied up.
 */
class PhoneFragment : MBaseFragment<LoginVM>(), BaseContainerActivity.OnBackPressedListener {

    lateinit var countryCodeTV: TextView
    lateinit var tvTitle: TextView
    lateinit var tvSubTitle: TextView
    lateinit var helpTV: TextView
    lateinit var lawLL: LinearLayout
    lateinit var lawCB: CheckBox
    lateinit var lawTV: TextView
    lateinit var errorHintTV: TextView
    lateinit var viewLine: View
    lateinit var confirmBtn: FintechLoadingButton
    lateinit var cancelBtn: ImageButton
    lateinit var phoneNumberET: EditText
    lateinit var countryView: LinearLayout
    lateinit var countryIV: ImageView

    override fun onInflateLayout(): Int = R.layout.fragment_mmb_phone

    override fun initContentView(view: View) {

        tvTitle = view.findViewById(R.id.tv_id_title)
        tvSubTitle = view.findViewById(R.id.tv_sub_title)

        confirmBtn = view.findViewById(R.id.inputPhoneConfirmButton)
        phoneNumberET = view.findViewById(R.id.phoneNumberEditText)

        countryView = view.findViewById(R.id.country_code_ll)
        countryIV = view.findViewById(R.id.iv_switch_country2)
        countryCodeTV = view.findViewById(R.id.tv_switch_country_code2)
        cancelBtn = view.findViewById(R.id.phone_number_cancel_btn)
        helpTV = view.findViewById(R.id.tv_phone_help)
        lawLL = view.findViewById(R.id.ll_law)
        lawCB = view.findViewById(R.id.cb_status)
        lawTV = view.findViewById(R.id.tv_law)
        errorHintTV = view.findViewById(R.id.phone_error_message_tv)
        viewLine = view.findViewById(R.id.view_line)
        MmbOmegaUtil.fin_vip_login_phone_sw(loginSource)
        val textLinkRich = VMProvider.launchVM.textLinkRich
        val richText = textLinkRich?.text
        // The agreement row appears only in native login with non-empty rich text.
        // checkLawAndProceed later reads this visibility to decide whether the checkbox must be
        // ticked.
        lawLL.visibility = if (LoginScene.FINTECH_NATIVE_LOGIN == loginScene && textLinkRich != null && richText != null && richText.isNotEmpty()) View.VISIBLE else View.GONE

        textLinkRich?.let {
            it.setOnClickListener { url ->
                context.startWebContainer(url)
            }
            it.bindTextView(lawTV, MmbRichInfo.DefaultSpannable())
        }

        // The hint shows the selected country's sample number format; a null country leaves no
        // hint.
        val cachedCurCountryData = cachedCurCountryData
        phoneNumberET.hint = cachedCurCountryData?.cellFormatWithNumber
        // MODIFY_CELL restores the number saved earlier in cellChangePhoneNo, and native login
        // restores the stored phone; other scenes start empty. This text is set before the watcher
        // is attached, so it is not reformatted by it.
        when (loginScene) {
            LoginScene.MODIFY_CELL -> {
                phoneNumberET.setText(PhoneUtils.toSpecialPhone(cellChangePhoneNo))
            }

            LoginScene.FINTECH_NATIVE_LOGIN -> {
                phoneNumberET.setText(PhoneUtils.toSpecialPhone(MembershipStore.getPhone(phoneNumberET.context)))
            }

            else -> {}
        }

        // The watcher is not attached yet, so the initial cursor position, cancel visibility and
        // confirm state are computed here by hand.
        phoneNumberET.apply {
            setSelection(text.length)
            updateCancelVisibility(text.toString())
            updateConfirmEnabled(text.toString())
            requestFocus()
            KeyboardHelper.showInputMethod(this.context, this)
        }

        phoneNumberET.addTextChangedListener(object : SimpleTextWatch() {

            // Re-entry guard: setText inside afterTextChanged fires this watcher again, and the
            // flag makes that nested call return at once instead of recursing.
            private var isUpdating = false

            override fun afterTextChanged(s: Editable?) {
                // This runs before the guard, so emptying the field clears the error even during a
                // nested call.
                if (s.isNullOrEmpty()) {
                    clearErrorHint()
                }
                if (isUpdating) return
                isUpdating = true

                val rawText = s.toString()
                // Strips the formatting, then applies it again. When the result differs from what
                // is on screen, the text is replaced and the cursor moved to the end, so edits in
                // the middle of the number jump the cursor to the end.
                val normal = PhoneUtils.toNormalPhone(rawText)
                val formatted = PhoneUtils.toSpecialPhone(normal)

                if (formatted != rawText) {
                    phoneNumberET.setText(formatted)
                    // A failing setSelection is logged with the formatted text instead of thrown,
                    // so typing continues.
                    try {
                        phoneNumberET.setSelection(formatted.length)
                    } catch (e: Exception) {
                        FinLogUT.logError(
                            "fintech_membership_PhoneFragment_afterTextChanged_setSelection",
                            "formatted=$formatted"
                        )
                    }
                }

                // Both checks use the formatted text; updateConfirmEnabled normalizes it again
                // before measuring its length.
                updateCancelVisibility(formatted)
                updateConfirmEnabled(formatted)

                isUpdating = false
            }
        })

        // Clearing the text also fires the watcher, which hides this button because the field is
        // now empty.
        cancelBtn.click {
            phoneNumberET.text.clear()
            clearErrorHint()
        }

        confirmBtn.apply {
            setOnClickListener {
                MmbOmegaUtil.fin_vip_login_phone_ck("next", loginSource)
                clearErrorHint()
                // Only the normalized number, without display formatting, is passed on and saved.
                val phoneNumber = PhoneUtils.toNormalPhone(
                    phoneNumberET.text
                        .toString()
                )
                checkLawAndProceed(phoneNumber)
            }
        }

        countryView.apply {
            click {
                MmbOmegaUtil.fin_vip_login_phone_ck("flag", loginSource)
                // The country chosen in this list is picked up in onResume when the fragment shows
                // again.
                RouterConst.start(context, host = "membership", path = "/country_list")
            }
        }

        lawCB.setOnCheckedChangeListener { _, _ ->
            MmbOmegaUtil.fin_vip_login_phone_ck(if (lawCB.isChecked) "check_box" else "no_check_box", loginSource)
        }

        // The help link shows only in native login, when guide is false and the retrieve URL is
        // non-empty.
        val jumpUrl = VMProvider.launchVM.retrieveUrl
        val isGoogle = VMProvider.paramsVM.getGuide()
        helpTV.apply {
            visibility = if (LoginScene.FINTECH_NATIVE_LOGIN == loginScene && !isGoogle && jumpUrl?.isNotEmpty() == true) View.VISIBLE else View.GONE
        }
        helpTV.click {
            MmbOmegaUtil.fin_vip_login_phone_ck("help", loginSource)
            context.startWebContainer(jumpUrl)
        }

        // Only MODIFY_CELL and FIND_ACCOUNT replace the title and reveal the subtitle; other
        // scenes keep the layout's text.
        if (loginScene == LoginScene.MODIFY_CELL) {
            tvTitle.setText(R.string.Fintech_Payment_Platform_bPOl_EycF)
            tvSubTitle.visible()
            tvSubTitle.setText(R.string.Fintech_Payment_additional_WHUo_VKba)
        } else if (loginScene == LoginScene.FIND_ACCOUNT) {
            tvTitle.setText(R.string.Fintech_Payment_additional_GbkV_reYB)
            tvSubTitle.visible()
            tvSubTitle.setText(R.string.Fintech_Payment_additional_qnwf_IHhP)
        }
    }

    override fun initData() {
        super.initData()
        // Maps the scene to a tracking page name; for example FIND_ACCOUNT gives "retrieve", and
        // any scene not listed gives "phone".
        val page = when (loginScene) {
            LoginScene.MODIFY_CELL -> "phone_change"
            LoginScene.FIND_ACCOUNT -> "retrieve"
            else -> "phone"
        }
        loginSource = page
    }

    override fun initViewModels() {
        // Scoped to the activity, so every fragment in the same activity shares this LoginVM.
        vm = ViewModelProvider(requireActivity())[LoginVM::class.java]
        subscribeUi(vm)
        // The confirm button's spinner follows isBtnLoading, so whatever sets that flag controls
        // the loading state shown here.
        sharedVM.isBtnLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                confirmBtn.startLoading()
            } else {
                confirmBtn.stopLoading()
            }
        }
        sharedVM.underlineErrorMsg.observe(viewLifecycleOwner) {
            errorHintTV.content(it)
        }

        if (actionData?.skipNewMobileInput == true) {
            //skip input phone page，use cached phone number from MembershipStore
            phoneNumberET.setText(MembershipStore.getPhone(context))
            // Goes through the same agreement check as a manual confirm; if the row is visible and
            // unchecked, a toast appears and the flow stops on this page.
            val phoneNumber = PhoneUtils.toNormalPhone(phoneNumberET.text.toString())
            checkLawAndProceed(phoneNumber)
        }
    }

    /**
     * Shared by the title back button and the system back press so both log "return" and hide the
     * keyboard.
     */
    private fun reportReturnAndExit() {
        MmbOmegaUtil.fin_vip_login_phone_ck("return", loginSource)
        clearErrorHint()
        hideKeyboardAndClearFocus(phoneNumberET)
    }

    override fun onTitleLeftClick() {
        reportReturnAndExit()
        super.onTitleLeftClick()
    }

    override fun onBackPressed(): Boolean {
        reportReturnAndExit()
        return false
    }

    /**
     * Clears both the view and the LiveData; the empty value is also delivered to the observer
     * that writes errorHintTV.
     */
    private fun clearErrorHint() {
        errorHintTV.content("")
        sharedVM.underlineErrorMsg.value = ""
    }

    /**
     * Relies on lawLL visibility having been set in initContentView; when the row is hidden, no
     * consent is required.
     */
    fun checkLawAndProceed(phoneNumber: String) {
        if (lawLL.isVisible) {
            if (!lawCB.isChecked) {
                WalletToast.toastFail(context, com.didi.payment.wallet_ui.getString(R.string.Fintech_Payment_password_TXWx_wYhd))
                return
            }
        }
        saveCellAndNavigate(phoneNumber)
    }

    /**
     * Each scene writes the number and the stored country code into its own pair of properties.
     * APPEAL and FORGET_PASSWORD are saved here even though they are not prefilled on entry;
     * unlisted scenes save nothing.
     */
    fun saveCellAndNavigate(validPhoneNumber: String) {
        clearErrorHint()
        hideKeyboardAndClearFocus(phoneNumberET)
        when (loginScene) {
            LoginScene.MODIFY_CELL -> {
                cellChangePhoneNo = validPhoneNumber
                cellChangeCountryCode = MembershipStore.getCountryCode(context)
            }
            LoginScene.FIND_ACCOUNT -> {
                retrieveCell = validPhoneNumber
                retrieveCountryCode = MembershipStore.getCountryCode(context)
            }
            LoginScene.FINTECH_NATIVE_LOGIN -> {
                nativeLoginCell = validPhoneNumber
                nativeLoginCountryCode = MembershipStore.getCountryCode(context)
            }
            LoginScene.APPEAL -> {
                appealCell = validPhoneNumber
                appealCountryCode = MembershipStore.getCountryCode(context)
            }
            LoginScene.FORGET_PASSWORD -> {
                forgetPwdLoggedOutCell = validPhoneNumber
                forgetPwdLoggedOutCountryCode = MembershipStore.getCountryCode(context)
            }
            else -> {}
        }

        // Native login hands off to the gatekeeper with callParams. Every other scene, including
        // those that saved nothing, opens CodeFragment with this fragment's arguments.
        if (loginScene == LoginScene.FINTECH_NATIVE_LOGIN) {
            loginScene?.let { FinSignInController(requireActivity()).doGateKeeper(it, callParams) }
        } else {
            goToNextPage(CodeFragment::class.java, arguments)
        }
    }

    /**
     * Marks the input underline red and shows the message below the field.
     */
    fun showError(message: String) {
        viewLine.setBackgroundResource(R.color.red)
        errorHintTV.content(message)
    }

    fun updateConfirmEnabled(text: String) {
        // Enabled once the normalized digits reach PHONE_NUMBER_MIN_LENGTH; a length exactly equal
        // to the minimum counts.
        confirmBtn.isEnabled = PhoneUtils.toNormalPhone(text).length >= PHONE_NUMBER_MIN_LENGTH
    }

    fun updateCancelVisibility(text: String) {
        cancelBtn.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Runs on every resume, including the return from the country list, so the flag and code
     * reflect the latest stored choice.
     */
    override fun onResume() {
        super.onResume()
        context?.let { context ->
            countryIV.load(context.countryIconUrl)
            MembershipStore.getCountryCode(context).let {
                countryCodeTV.content(it)
            }
        }
    }
    /**
     * Tracking page label, empty until initData assigns it from loginScene.
     */
    var loginSource: String = ""
}
