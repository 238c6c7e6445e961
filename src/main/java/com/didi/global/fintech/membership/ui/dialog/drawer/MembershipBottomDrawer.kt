/*
 * Builds a bottom drawer with a title, subtitle, top and bottom images, action buttons, an
 * optional consent checkbox, a prompt link and an optional phone input. Each public property
 * stores its value and pushes it into the views; initData assigns every property to itself so the
 * setters run again once the views exist. Each action button first checks the consent checkbox. If
 * an input box is configured, the button then joins the phone number pieces and calls
 * setRetrieveCell before running the caller's listener. The shared view model drives the positive
 * buttons' loading state and the error text under the input.
 */
package com.didi.global.fintech.membership.ui.dialog.drawer

import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.VMProvider
import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.InputBox
import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.Prompt
import com.didi.global.fintech.membership.ui.widget.MmbRichInfo
import com.didi.global.fintech.membership.utils.content
import com.didi.global.fintech.membership.utils.load
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.retrieveCell
import com.didi.global.fintech.membership.utils.startWebContainer
import com.didi.global.fintech.membership.utils.ui.KeyboardHelper
import com.didi.global.fintech.membership.vm.SharedVM
import com.didi.payment.base.widget.click
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.WalletToast
import com.didiglobal.pay.rcv.util.setHighlightText

class MembershipBottomDrawer : MembershipBaseDrawer() {
    /**
     * View references stay null until initView binds them, so every setter reaches them through
     * safe calls; a setter that runs earlier only stores its field.
     */
    private var rootView: View? = null
    private var closeImg: ImageView? = null
    private var topImg: ImageView? = null
    private var bottomImg: ImageView? = null
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var okBtn: FintechLoadingButton? = null
    private var cancelBtn: FintechLoadingButton? = null
    private var v1Btn: FintechLoadingButton? = null
    private var v2Btn: FintechLoadingButton? = null
    private var verticalBtnLayout: LinearLayout? = null
    private var horizontalBtnLayout: LinearLayout? = null
    private var lawLayout: LinearLayout? = null
    private var lawTextView: TextView? = null
    private var lawCheckBox: CheckBox? = null
    private var promptLinkView: TextView? = null
    private var phoneInputLayout: LinearLayoutCompat? = null
    private var phonePrefixView: TextView? = null
    private var phoneMiddleEdit: EditText? = null
    private var phoneSuffixView: TextView? = null

    private var inputErrorView: TextView? = null
    /**
     * Configures both the horizontal (okBtn) and vertical (v1Btn) positive buttons the same way,
     * so either layout chosen by isHorizontal is ready; a null or empty map hides both.
     */
    var positiveBtn: Map<Prompt, View.OnClickListener>? = null
        set(value) {
            field = value
            v1Btn?.isVisible = !value.isNullOrEmpty()
            okBtn?.isVisible = !value.isNullOrEmpty()
            if (!value.isNullOrEmpty()) {
                value.forEach {
                    // Level 1 when the prompt is highlighted, otherwise 2; with several map
                    // entries each pass overwrites the last, so the final entry decides text,
                    // level and listener.
                    v1Btn?.level = if (it.key?.highlight == true) {
                        1
                    } else {
                        2
                    }
                    okBtn?.level = if (it.key?.highlight == true) {
                        1
                    } else {
                        2
                    }
                    v1Btn.bindButton(it.key, it.value)
                    okBtn.bindButton(it.key, it.value)
                }
            }
        }
    /**
     * Mirrors positiveBtn for cancelBtn and v2Btn; these buttons also pass through the consent
     * check in bindButton.
     */
    var negativeBtn: Map<Prompt, View.OnClickListener>? = null
        set(value) {
            field = value
            v2Btn?.isVisible = !value.isNullOrEmpty()
            cancelBtn?.isVisible = !value.isNullOrEmpty()
            if (!value.isNullOrEmpty()) {
                value.forEach {
                    v2Btn?.level = if (it.key?.highlight == true) {
                        1
                    } else {
                        2
                    }
                    cancelBtn?.level = if (it.key?.highlight == true) {
                        1
                    } else {
                        2
                    }

                    v2Btn.bindButton(it.key, it.value)
                    cancelBtn.bindButton(it.key, it.value)
                }
            }
        }
    var showCloseBtn: Boolean = true
        set(value) {
            field = value
            closeImg?.isVisible = value
        }
    /**
     * The close click always clears the underline error, even when the listener is null.
     */
    var closeBtn: View.OnClickListener? = null
        set(value) {
            field = value
            closeImg?.click {
                value?.onClick(it)
                clearUnderlineError()
            }
        }
    var title: String? = null
        set(value) {
            field = value
            titleView?.setHighlightText(value)
        }
    var subTitle: String? = null
        set(value) {
            field = value
            subTitleView?.setHighlightText(value)
        }
    var topPic: String? = null
        set(value) {
            field = value
            topImg?.load(value)
        }
    var bottomPic: String? = null
        set(value) {
            field = value
            bottomImg?.load(value)
        }
    var isHorizontal: Boolean = true
        set(value) {
            field = value
            verticalBtnLayout?.isVisible = !value
            horizontalBtnLayout?.isVisible = value
        }
    var prompt: Prompt? = null
        set(value) {
            field = value
            // Clicking the link logs an analytics event and then opens the prompt's link in the
            // web container.
            promptLinkView?.apply {
                content(value?.text)
                click {
                    MmbOmegaUtil.fin_vip_authorize_login_popup_ck("othernumber")
                    context.startWebContainer(value?.link)
                }
            }
        }
    /**
     * Shows the phone row only for a non-null box; title and subtitle become the fixed text before
     * and after the editable middle part.
     */
    var inputBox: InputBox? = null
        set(value) {
            field = value
            phoneInputLayout?.isVisible = value != null
            // Reads the property, which already holds the new value because the field was assigned
            // above.
            phonePrefixView?.text = inputBox?.title
            phoneSuffixView?.text = inputBox?.subtitle
            if (inputBox != null) {
                // Focus the phone field and open the keyboard once the drawer has settled
                phoneMiddleEdit?.postDelayed({
                    phoneMiddleEdit?.requestFocus()
                    context?.let {
                        KeyboardHelper.showInputMethod(it, phoneMiddleEdit)
                    }
                }, 200)
            }
        }
    /**
     * The layout, checkbox and text share one visibility rule: they are shown exactly when lawText
     * is non-null. Link clicks inside the rich text open the web container.
     */
    var lawText: MmbRichInfo? = null
        set(value) {
            field = value
            lawLayout?.isVisible = value != null
            lawCheckBox?.isVisible = value != null
            lawTextView?.isVisible = value != null
            value?.apply {
                setOnClickListener {
                    this@MembershipBottomDrawer.context.startWebContainer(it)
                }
                lawTextView?.let {
                    this.bindTextView(it, MmbRichInfo.DefaultSpannable())
                }
            }
        }
    /**
     * Resolved lazily on first use, which in practice is initView registering its observers.
     */
    val sharedVM: SharedVM by lazy {
        VMProvider.getSharedVM()
    }

    override fun layout(): Int = R.layout.membership_bottom_drawer

    /**
     * Re-assigning each property to itself runs its setter again, so values set while the views
     * were still null reach the views now. Views a setter touches are only updated if they are
     * bound by this point.
     */
    override fun initData() {
        closeBtn = closeBtn
        topPic = topPic
        bottomPic = bottomPic
        title = title
        subTitle = subTitle
        isHorizontal = isHorizontal
        positiveBtn = positiveBtn
        negativeBtn = negativeBtn
        prompt = prompt
        lawText = lawText
        inputBox = inputBox
        showCloseBtn = showCloseBtn
        // Re-apply the law section visibility after layout
        rootView?.post {
            lawLayout?.isVisible = lawText != null
            lawCheckBox?.isVisible = lawText != null
            lawTextView?.isVisible = lawText != null
        }
    }

    override fun initView(view: View) {
        rootView = view
        closeImg = view.findViewById(R.id.drawer_close_img)
        topImg = view.findViewById(R.id.top_img_res_info)
        bottomImg = view.findViewById(R.id.bottom_img_res_info)
        titleView = view.findViewById(R.id.drawer_title)
        subTitleView = view.findViewById(R.id.drawer_sub_title)
        // Lets a long subtitle scroll inside its own view.
        subTitleView?.movementMethod = ScrollingMovementMethod.getInstance()
        okBtn = view.findViewById(R.id.drawer_btn_ok)
        cancelBtn = view.findViewById(R.id.drawer_btn_cancel)
        v1Btn = view.findViewById(R.id.drawer_btn_v1)
        v2Btn = view.findViewById(R.id.drawer_btn_v2)
        verticalBtnLayout = view.findViewById(R.id.drawer_btn_vertical)
        horizontalBtnLayout = view.findViewById(R.id.drawer_btn_horizontal)
        lawLayout = view.findViewById(R.id.ll_law)
        lawTextView = view.findViewById(R.id.tv_law)
        lawCheckBox = view.findViewById(R.id.cb_status)
        promptLinkView = view.findViewById(R.id.tv_prompt_link)
        phoneInputLayout = view.findViewById(R.id.ll_phone_input)
        phonePrefixView = view.findViewById(R.id.tv_phone_num_prefix)
        phoneMiddleEdit = view.findViewById(R.id.iv_phone_num_middle)
        phoneSuffixView = view.findViewById(R.id.tv_phone_num_suffix)
        inputErrorView = view.findViewById(R.id.tv_input_error)
        // Consent starts ticked, so the toast in bindButton appears only after the user unticks
        // it.
        lawCheckBox?.isChecked = true
        phoneMiddleEdit?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                MmbOmegaUtil.fin_vip_phone_retrieve_popup_typ()
            }
        }
        // Only the positive buttons show the loading state; the negative buttons are left as they
        // are.
        sharedVM.isBtnLoading.observe(viewLifecycleOwner) {
            if (it) {
                v1Btn?.startLoading()
                okBtn?.startLoading()
            } else {
                v1Btn?.stopLoading()
                okBtn?.stopLoading()
            }
        }

        // Whatever message the shared view model holds is shown under the phone input, including
        // the empty value written by clearUnderlineError.
        sharedVM.underlineErrorMsg.observe(viewLifecycleOwner) {
            inputErrorView?.content(it)
        }
    }

    /**
     * Extension on a nullable button: a null prompt leaves the button untouched, and a null button
     * makes every step a no-op.
     */
    fun FintechLoadingButton?.bindButton(prompt: Prompt?, clickListener: View.OnClickListener) {
        prompt?.let {
            this?.text = it.text
            this?.click { _ ->
                clearUnderlineError()
                // The law checkbox must be ticked before the action may proceed
                val showLawToast = lawText != null && lawCheckBox?.isChecked == false
                // The consent flag and the checkbox state are logged on every click, whether or
                // not the action then proceeds.
                FinLogUT.logInfo(
                    "fintech_membership_bottom_drawer",
                    "showLawToast=$showLawToast checkboxIsVisible=${lawLayout?.isVisible} lawCBIsChecked=${lawCheckBox?.isChecked}"
                )
                // When the toast shows, the caller's listener is not invoked, so neither positive
                // nor negative actions run without consent.
                if (showLawToast) {
                    WalletToast.toastFail(
                        this@MembershipBottomDrawer.context,
                        com.didi.payment.wallet_ui.getString(R.string.Fintech_Payment_password_TXWx_wYhd)
                    )
                } else {
                    // The number is plain concatenation with no separators: title "12", typed
                    // "345" and subtitle "67" give "1234567".
                    inputBox?.let { info ->
                        val number = "${info.title}${phoneMiddleEdit?.text}${info.subtitle}"
                        number.setRetrieveCell()
                    }
                    // The listener receives the button itself as the clicked view.
                    clickListener.onClick(this)
                }
            }
        }
    }

    /**
     * Writing to the shared LiveData also reaches any other observer of underlineErrorMsg, not
     * just this drawer's error view.
     */
    fun clearUnderlineError() {
        sharedVM.underlineErrorMsg.value = ""
    }
}
