/*
 * Phone-number login screen: it fills the header, title and subtitle from the launch VM's
 * marketing config, pre-fills the phone field from the store or a local cache, and enables confirm
 * once the normalized number is long enough. Confirm hides the keyboard, then runs checkAgreement
 * inside a coroutine; only a true result records the number and country code and hands off to
 * FinSignInController. Back press and the title's left button both hide the keyboard and then
 * schedule backToPrePage. The activity-scoped LoginVM and sharedVM's loading flag drive the
 * confirm button's spinner.
 */
package com.didi.global.fintech.membership.view

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.toColorInt
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider

import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.base.BaseContainerActivity
import com.didi.global.fintech.membership.base.MBaseFragment
import com.didi.global.fintech.membership.controller.FinSignInController
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.ui.dialog.MembershipDialogFactory
import com.didi.global.fintech.membership.ui.dialog.WalletCloseListener
import com.didi.global.fintech.membership.ui.dialog.WalletDialogConfig
import com.didi.global.fintech.membership.ui.dialog.WalletDialogCustomConfig
import com.didi.global.fintech.membership.ui.dialog.WalletPositiveListener
import com.didi.global.fintech.membership.ui.dialog.container.AgreementCC
import com.didi.global.fintech.membership.ui.widget.MmbRichInfo
import com.didi.global.fintech.membership.utils.PHONE_NUMBER_MIN_LENGTH
import com.didi.global.fintech.membership.utils.PhoneUtils
import com.didi.global.fintech.membership.utils.cachedCurCountryData
import com.didi.global.fintech.membership.utils.getCachedPhoneNumber
import com.didi.global.fintech.membership.utils.ifElse
import com.didi.global.fintech.membership.utils.launch
import com.didi.global.fintech.membership.utils.load
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.nativeLoginCell
import com.didi.global.fintech.membership.utils.nativeLoginCountryCode
import com.didi.global.fintech.membership.utils.setCachedPhoneNumber
import com.didi.global.fintech.membership.utils.startWebContainer
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.ui.KeyboardHelper
import com.didi.global.fintech.membership.vm.LoginVM
import com.didi.payment.base.widget.click
import com.didi.payment.base.widget.setHighLightText
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.gone

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Registers as the container's back-press listener; onBackPressed always reports true after
 * scheduling backToPrePage.
 */
class PhoneIntegrateFragment : MBaseFragment<LoginVM>(),
    BaseContainerActivity.OnBackPressedListener {


    companion object {
        /**
         * Header image used when the marketing config has no topPic.
         */
        const val defaultHeader = "https://cdn.example/img/header_2x.png"

        /**
         * Both highlight colors hold the same value; the title and subtitle pick one with
         * Membership.theme.brazil().
         */
        var HEIGHT_LIGHT_COLOR_MX = "#ffFF6726".toColorInt()

        var HEIGHT_LIGHT_COLOR_BR = "#ffFF6726".toColorInt()

        /**
         * String resource id for the title when the marketing config has no title.
         */
        var defaultTitle = R.string.Fintech_Payment_Platform_ZvTO_wIPB
    }

    override fun onInflateLayout(): Int {
        return R.layout.fragment_mmb_phone_integrate
    }

    override fun initViewModels() {
        // Taken from the activity's ViewModelProvider, so other fragments in the same activity
        // share this LoginVM instance.
        vm = ViewModelProvider(requireActivity()).get(LoginVM::class.java)
        subscribeUi(vm)
        // The observer touches confirmBtn, so it relies on initContentView having assigned that
        // lateinit field before the first value arrives; binding to viewLifecycleOwner stops
        // updates once the view is destroyed.
        sharedVM.isBtnLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                confirmBtn.startLoading()
            } else {
                confirmBtn.stopLoading()
            }
        }
    }


    val eventFlow = MutableSharedFlow<String>()

    lateinit var countryCodeTV: TextView
    lateinit var phoneNumberET: EditText
    lateinit var clear: ImageView
    lateinit var divider: View
    lateinit var helpTV: TextView
    lateinit var confirmBtn: FintechLoadingButton
    lateinit var lawLL: LinearLayout
    lateinit var lawCB: CheckBox
    lateinit var lawTV: TextView
    lateinit var scroller: NestedScrollView
    lateinit var header: ImageView
    lateinit var title: TextView
    lateinit var subTitle: TextView

    override fun initContentView(view: View) {
        MmbOmegaUtil.fin_loanapp_login_home_sw()
        scroller = view.findViewById(R.id.sv_container)
        header = view.findViewById(R.id.iv_head)
        title = view.findViewById(R.id.tv_title)
        subTitle = view.findViewById(R.id.tv_sub_title)
        countryCodeTV = view.findViewById(R.id.tv_switch_country_code)
        phoneNumberET = view.findViewById(R.id.we_phone)
        clear = view.findViewById(R.id.iv_clear)
        divider = view.findViewById(R.id.divider)
        helpTV = view.findViewById(R.id.tv_login_help)
        confirmBtn = view.findViewById(R.id.btn_confirm)
        lawLL = view.findViewById(R.id.ll_law)
        lawCB = view.findViewById(R.id.cb_status)
        lawTV = view.findViewById(R.id.tv_law)

        // Keeps the form scrolled to the bottom whenever the scroller's layout changes, for
        // example when the keyboard resizes it.
        scroller.addOnLayoutChangeListener(layoutChangeListenerValue)

        // The marketing title, when present, replaces the default string.
        var title1 = getString(defaultTitle)
        VMProvider.launchVM.marketingConfig?.title?.let {
            title1 = it
        }
        title.setHighLightText(
            title1,
            "#000000".toColorInt(),
            ifElse(Membership.theme.brazil(), HEIGHT_LIGHT_COLOR_BR, HEIGHT_LIGHT_COLOR_MX)
        )

        // With no marketing subtitle, the subtitle view is hidden instead of left empty.
        VMProvider.launchVM.marketingConfig?.subTitle?.let {
            subTitle.setHighLightText(
                it, "#999999".toColorInt(),
                ifElse(Membership.theme.brazil(), HEIGHT_LIGHT_COLOR_BR, HEIGHT_LIGHT_COLOR_MX)
            )
        } ?: run {
            subTitle.gone()
        }

        header.load(
            VMProvider.launchVM.marketingConfig?.topPic ?: defaultHeader,
            true
        )

        countryCodeTV.content(MembershipStore.getCountryCode(context))

        // The Intent argument is ignored; the label is simply re-read from MembershipStore.
        val updateCountryCode = fun(_: Intent) {
            countryCodeTV.content(MembershipStore.getCountryCode(context))
        }

        val onCountryCodeClick = fun(v: View) {

            MmbOmegaUtil.fin_loanapp_login_home_ck("flag", null)
            // The country-code label is refreshed inside launch.
            launch {
                updateCountryCode(requireActivity().intent)
            }
        }

        countryCodeTV.click(onCountryCodeClick)

        // The hint is null when no country data is cached.
        phoneNumberET.hint = cachedCurCountryData?.cellFormatWithNumber


        // The divider is grey for an empty field and the theme's main color otherwise.
        fun updateDividerColor(s: String) {
            if (s.isEmpty()) {
                divider.setBackgroundColor(Color.parseColor("#DDDDDD"))
            } else {
                divider.setBackgroundColor(Membership.theme.mainColor())
            }
        }

        // Use the cached number only when the store holds no phone
        val lastName = phoneNumberET.ifElse(
            MembershipStore.getPhone(phoneNumberET.context) == "",
            phoneNumberET.context.getCachedPhoneNumber(),
            MembershipStore.getPhone(phoneNumberET.context)
        )

        // A stored phone takes priority, and the cached number is used only when the store returns
        // an empty string. The divider is colored before setText runs.
        updateDividerColor(lastName)
        // The text is set before the watcher is registered, so the watcher does not run for this
        // value.
        phoneNumberET.setText(PhoneUtils.toSpecialPhone(lastName))
        phoneNumberET.setOnClickListener {
            MmbOmegaUtil.fin_loanapp_login_home_ck("phone", null)
        }
        // Moves the cursor to the end of the pre-filled number.
        phoneNumberET.setSelection(phoneNumberET.text.length)

        // Because the watcher is not attached yet, the initial clear icon and confirm state are
        // computed here with the same rules it uses.
        updateClearVisibility(phoneNumberET.text.toString())
        updateConfirmEnabled(phoneNumberET.text.toString())
        phoneNumberET.requestFocus()
        KeyboardHelper.showInputMethod(phoneNumberET.context, phoneNumberET)


        // Recomputes the clear icon, the confirm button and the divider color after every edit,
        // matching updateClearVisibility, updateConfirmEnabled and updateDividerColor.
        phoneNumberET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                clear.visibility = if (s!!.isNotEmpty()) View.VISIBLE else View.GONE
                // Length is measured on the toNormalPhone result, not on the formatted text shown
                // in the field.
                confirmBtn.isEnabled = PhoneUtils.toNormalPhone(s.toString()).length >= PHONE_NUMBER_MIN_LENGTH
                updateDividerColor(phoneNumberET.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        clear.click {
            // Clearing the text fires the watcher, which hides this icon, disables confirm and
            // greys the divider.
            phoneNumberET.text.clear()
        }

        confirmBtn.click {
            // The number is normalized at tap time, before the coroutine starts.
            val originalPhoneNumber = PhoneUtils.toNormalPhone(phoneNumberET.text.toString())
            hideKeyboardAndClearFocus(phoneNumberET)

            // A coroutine is needed because checkAgreement suspends while a dialog waits for the
            // user.
            launch {
                // Nothing is recorded or sent unless the agreement check returns true.
                if (checkAgreement().not()) {
                    return@launch
                }

                // nativeLoginCell and nativeLoginCountryCode are assigned before the gatekeeper
                // call.
                nativeLoginCell = originalPhoneNumber
                nativeLoginCountryCode = MembershipStore.getCountryCode(context)
                // The gatekeeper runs only when loginScene is non-null.
                loginScene?.let {
                    FinSignInController(requireActivity()).doGateKeeper(it, callParams)
                }

                // The formatted text is cached only when the store has no phone, the same case in
                // which startup reads the cache.
                if (MembershipStore.getPhone(context) == "") {
                    context?.setCachedPhoneNumber(phoneNumberET.text.toString())
                }
            }
        }

        val helpURL = VMProvider.launchVM.retrieveUrl
        // The help link is hidden when the URL is null or empty.
        helpTV.visibility = if (helpURL.isNullOrEmpty()) View.GONE else View.VISIBLE
        helpTV.click {
            context.startWebContainer(helpURL)
        }

        // With the "st_action" strategy the agreement row is left as the layout defines it, with
        // no rich text or click handlers bound.
        if (VMProvider.launchVM.getAgreementStrategy() == "st_action") {
            return
        }

        val richInfo = VMProvider.launchVM.textLinkRich
        val linkedText = richInfo?.text


        // The agreement row shows only when rich info exists and its text is non-empty.
        lawLL.visibility = when {
            richInfo == null || linkedText.isNullOrEmpty() -> View.GONE
            else -> View.VISIBLE
        }

        // Tapping a link in the agreement text opens the link value in the web container and logs
        // the view.
        richInfo?.setOnClickListener {
            context.startWebContainer(it)
            MmbOmegaUtil.fin_loanapp_login_home_ck("contract_view", null)
        }
        richInfo?.bindTextView(lawTV, MmbRichInfo.DefaultSpannable())

        lawCB.setOnClickListener {
            MmbOmegaUtil.fin_loanapp_login_home_ck("contract", null)
        }
    }

    /**
     * Turns the agreement rule into a suspending Boolean through a CompletableDeferred.
     * "st_dialog" completes true at once if the box is checked; otherwise the agree button
     * completes it, while the close button dismisses the dialog and completes false. "st_checkbox" completes true
     * or false from the box, and "st_action" always completes true. Only these three strategy
     * values complete the deferred.
     */
    suspend fun checkAgreement(): Boolean {
        val strategy = VMProvider.launchVM.getAgreementStrategy()
        val deferred = CompletableDeferred<Boolean>()

        when (strategy) {
            "st_dialog" -> {
                ifElse(lawCB.isChecked, {
                    MmbOmegaUtil.fin_loanapp_login_home_ck("next", true)
                    deferred.complete(true)
                }, {
                    MmbOmegaUtil.fin_loanapp_login_home_ck("next", false)
                    context?.let { context ->
                        val agreementConfig = WalletDialogConfig.AGREEMENT_CONFIRM.apply {
                            subTitleTextLink = VMProvider.launchVM.textLinkRich
                        }

                        MembershipDialogFactory.showDialog(
                            context, MembershipDialogFactory.TYPE.CENTER_CUSTOM,
                            WalletDialogCustomConfig(
                                agreementConfig, AgreementCC()
                            ),
                            WalletPositiveListener { _, dialog ->
                                lawCB.isChecked = true
                                // Completing true lets the waiting confirm coroutine go on to the
                                // sign-in step. The box is ticked first so the next confirm passes
                                // without a dialog.
                                deferred.complete(true)
                                dialog?.dismiss()
                                MmbOmegaUtil.fin_loanapp_login_contract_ck("popup", "agree")
                            },
                            WalletCloseListener { _, dialog ->
                                deferred.complete(false)
                                dialog?.dismiss()
                                MmbOmegaUtil.fin_loanapp_login_contract_ck("popup", "off")
                            }
                        )
                        MmbOmegaUtil.fin_loanapp_login_contract_sw("popup")
                    }
                })
            }

            "st_checkbox" -> {
                ifElse(lawCB.isChecked, {
                    MmbOmegaUtil.fin_loanapp_login_home_ck("next", true)
                    deferred.complete(true)
                }, {
                    // An unchecked box shows a failure toast and completes false, so confirm stops
                    // before recording the number.
                    WalletToast.toastFail(
                        context,
                        com.didi.payment.wallet_ui.getString(R.string.Fintech_Payment_password_TXWx_wYhd)
                    )
                    MmbOmegaUtil.fin_loanapp_login_home_ck("next", false)
                    deferred.complete(false)
                })
            }

            "st_action" -> {
                // "st_action" needs no checkbox and always allows login.
                MmbOmegaUtil.fin_loanapp_login_home_ck("next", null)
                deferred.complete(true)
            }
        }
        // Suspends the caller until one of the branches above completes the deferred.
        return deferred.await()
    }

    /**
     * Confirm is enabled only when the normalized number reaches PHONE_NUMBER_MIN_LENGTH.
     */
    fun updateConfirmEnabled(text: String) {
        confirmBtn.isEnabled = PhoneUtils.toNormalPhone(text).length >= PHONE_NUMBER_MIN_LENGTH
    }

    /**
     * The clear icon shows only while the field has text.
     */
    fun updateClearVisibility(text: String) {
        clear.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Hides the keyboard first, then runs block with the activity's intent inside a launch on the
     * activity lifecycle. Nothing runs if the fragment has no activity.
     */
    fun handleBackClick(block: (Intent) -> Unit) {
        hideKeyboardAndClearFocus(phoneNumberET)
        activity?.let { activity ->
            activity.lifecycle.launch {
                block(activity.intent)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        handleBackClick {
            backToPrePage()
        }

        // Always reports the press as handled, even though backToPrePage runs later inside the
        // launched coroutine.
        return true
    }

    override fun onTitleLeftClick() {
        handleBackClick {
            backToPrePage()
        }

        // The close click is logged right after the back navigation is scheduled.
        MmbOmegaUtil.fin_loanapp_login_home_ck("off", null)
    }

    /**
     * Built lazily on first access, which happens in initContentView. On any layout change it
     * smooth-scrolls to y equal to the first child's height, or to 200 when the scroller has no
     * child.
     */
    val layoutChangeListenerValue: View.OnLayoutChangeListener by lazy {
        View.OnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
            scroller.smoothScrollTo(0, scroller.getChildAt(0)?.height ?: 200)
        }
    }


}
