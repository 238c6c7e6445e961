/*
 * Shows the first step of linking a phone number, using content already loaded into the
 * activity-scoped NequiAuthVM. It collects a phone number and consent to the terms, then passes an
 * encrypted phone string back to that view model. initData copies the render data and the source
 * argument. initView binds the views, installs the input watchers and fills in text, icons, tip
 * rows and clickable terms links. Each phone edit and each checkbox toggle call updateNextButton,
 * and a keyboard listener on the root view, removed in onDestroyView, resizes and scrolls the
 * scroll view.
 */
package com.didi.payment.nequi

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.cashier.lib.ui.btn.NequiDlgButtonConfig
import com.didi.payment.app.AppButton
import com.didi.payment.base.sign.response.ChannelSignRenderResp
import com.didi.payment.base.ui.event.Event
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.utils.KeyboardChangeListener
import com.didi.payment.base.utils.UIUtil
import com.didi.payment.base.widget.click
import com.didi.payment.creditcard.CreditCardConstant
import com.didi.payment.creditcard.R
import com.didi.payment.creditcard.global.card.base.CardBaseFragment
import com.didi.payment.creditcard.global.card.base.CardBaseVM
import com.didi.payment.creditcard.global.utils.InputTools
import com.didi.payment.creditcard.global.widget.CardEditText
import com.didi.payment.nequi.utils.NequiOmegaUT
import com.didi.payment.nequi.utils.PhoneEncryptionUtils
import com.didi.payment.nequi.utils.PhoneFormatTextWatcher
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.sdk.util.UiThreadHandler

class NequiStepOneFragment : CardBaseFragment<CardBaseVM>() {
    private lateinit var nextBtn: AppButton
    private lateinit var termTV: TextView
    private lateinit var checkBox: CheckBox
    private lateinit var descContainer: LinearLayout
    private lateinit var phoneET: CardEditText
    private lateinit var countryCodeTV: TextView
    private lateinit var phoneTitleTV: TextView
    private lateinit var titleTV: TextView
    private lateinit var iconFromIV: ImageView
    private lateinit var iconToIV: ImageView
    private lateinit var stepTV: WalletText
    private lateinit var phoneErrorTV: TextView
    private lateinit var scrollView: NestedScrollView

    /**
     * Caps the raw edit text for both the formatter and the length filter. The error checks
     * compare against this raw length, while updateNextButton requires exactly 10 characters of
     * textWithoutSpace.
     */
    private val maxPhoneLength = 12

    /**
     * Copied once in initData. When it is null, initView skips all content, the button click
     * handler and the automatic keyboard.
     */
    private var renderData: ChannelSignRenderResp.ChannelSignRenderData? = null

    /**
     * Overwritten in initData whenever arguments exist. Bundle.getInt returns 0 when the key is
     * absent, so this 2 survives only when there are no arguments at all.
     */
    private var sourceFrom: Int = 2

    /**
     * activityViewModels scopes NequiAuthVM to the host activity, so renderLD and signLD are
     * shared with that activity and are not owned by this fragment.
     */
    private val authVMLazy = activityViewModels<NequiAuthVM>()
    private val authVM get() = authVMLazy.value

    override fun getLayoutId(): Int {
        return R.layout.fragment_nequi_step_one
    }

    /**
     * Has to run before initView, because renderData is only filled here.
     */
    override fun initData() {
        renderData = authVM.renderLD.value?.data
        arguments?.also {
            sourceFrom = it.getInt(CreditCardConstant.PARAM_DATA_SOURCE_FROM)
        }
    }

    override fun initView(rootView: View) {
        stepTV = rootView.findViewById(R.id.step_tv)
        titleTV = rootView.findViewById(R.id.title_tv)
        iconFromIV = rootView.findViewById(R.id.icon_from_iv)
        iconToIV = rootView.findViewById(R.id.icon_to_iv)
        descContainer = rootView.findViewById(R.id.desc_layout)
        phoneTitleTV = rootView.findViewById(R.id.phone_title_tv)
        countryCodeTV = rootView.findViewById(R.id.phone_country_code_tv)
        phoneET = rootView.findViewById(R.id.et_phone)
        checkBox = rootView.findViewById(R.id.terms_condition_checkbox)
        termTV = rootView.findViewById(R.id.terms_condition_tv)
        phoneErrorTV = rootView.findViewById(R.id.phone_error_tv)
        nextBtn = rootView.findViewById(R.id.btn)
        scrollView = rootView.findViewById(R.id.scrollview)

        observeKeyboard(rootView)

        phoneET.type = CardEditText.TYPE.CARD_NUMBER
        phoneET.addTextChangedListener(PhoneFormatTextWatcher(phoneET, maxPhoneLength))
        phoneET.filters = arrayOf(InputFilter.LengthFilter(maxPhoneLength))
        phoneET.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Sends the typing event once per fragment instance. The flag becomes 1 on the
                // first non-empty text and is never reset.
                if (s?.length != 0 && typingTracked == 0) {
                    typingTracked = 1
                    NequiOmegaUT.trackSignPageTyp()
                }
                // The button is re-evaluated on every text change. The error is hidden only when
                // the text reaches the cap.
                updateNextButton()
                if (s?.length == maxPhoneLength) {
                    phoneErrorTV.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        phoneET.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onPhoneFocusChanged(phoneET, v, hasFocus)
        }

        checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            onCheckChanged(compoundButton, isChecked)
        }

        renderData?.also { data ->
            val clickTime = System.currentTimeMillis()
            titleTV.text = data.titleTxt
            phoneTitleTV.text = data.payPreferTitle
            data.nequiBody?.also {
                stepTV.setMedium()
                stepTV.text = it.stepTitle
                context?.also { ctx ->
                    GlideUtils.with2load2into(ctx, it.iconTo, iconToIV)
                    GlideUtils.with2load2into(ctx, it.iconFrom, iconFromIV)
                }
                countryCodeTV.text = it.signPhoneCountryCode
                phoneErrorTV.text = it.phoneErrorTitle
            }
            context?.also { ctx ->
                descContainer.removeAllViews()
                data.tipsContent?.forEach {
                    val view = LayoutInflater.from(ctx)
                        .inflate(R.layout.item_nequi_one_desc, descContainer, false)
                    view.findViewById<TextView>(R.id.text_tv).text = it.title
                    descContainer.addView(view)
                }
            }
            // LinkMovementMethod is what delivers taps to the ClickableSpans built below. The
            // transparent highlight color hides the press highlight on a tapped link.
            termTV.movementMethod = LinkMovementMethod.getInstance()
            termTV.highlightColor = Color.TRANSPARENT
            val builder = SpannableStringBuilder()
            data.officialLink?.forEach {
                // Entries with a null or blank url are appended as plain text. The others become
                // orange underlined links that open their url through DRouter, so the terms line
                // mixes both kinds in order.
                if (it.url.isNullOrBlank()) {
                    builder.append(it.text)
                } else {
                    val span = SpannableString(it.text)
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            DRouter.build(it.url).start(termTV.context)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = UiUtils.getColor(com.didi.payment.base.core.R.color.wallet_color_FF8040)
                            ds.isUnderlineText = true
                        }
                    }
                    span.setSpan(clickableSpan, 0, it.text?.length ?: 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(span)
                }
            }
            termTV.text = builder
            nextBtn.changeConfig(NequiDlgButtonConfig())
            nextBtn.text = data.confirmBtnTxt
            nextBtn.click {
                onAccountLinkClick(data, clickTime, it)
            }
            // Only reached when render data exists, so an empty render leaves the keyboard closed.
            InputTools.showKeyboard(phoneET)
        }
    }

    private var typingTracked = 0
    private var keyboardRootView: View? = null
    private var keyboardListener: KeyboardChangeListener? = null
    /**
     * Wraps the root view in a KeyboardChangeListener added as a global layout listener. The root
     * and the listener are kept in fields so onDestroyView can remove exactly this instance.
     */
    private fun observeKeyboard(rootView: View) {
        val observer = rootView.viewTreeObserver
        val listener = KeyboardChangeListener(rootView)
        listener.setKeyBoardListener(object : KeyboardChangeListener.KeyBoardListener {
            // Set once a shrink is scheduled and cleared when the keyboard hides, so repeated show
            // callbacks while the keyboard stays open do not stack resizes.
            private var hasResizeFlag = false

            override fun onKeyboardChange(isShow: Boolean) {
                if (isShow) {
                    phoneET.requestFocus()
                    val location = IntArray(2)
                    scrollView.getLocationOnScreen(location)
                    // The height left between the scroll view's top and the keyboard. For example,
                    // with a root height of 2000, a top at 300 and a keyboard of 800, imageY is
                    // 900, so a scroll view 1200 tall gets shrunk.
                    val imageY =
                        scrollView.rootView.height - location[1] - computeKeyboardHeight()
                    if (hasResizeFlag) {
                        return
                    } else if (scrollView.height > imageY){
                        hasResizeFlag = true
                        // The shrink waits 100 ms and checks the height again inside the Runnable,
                        // because the layout may have changed during the delay.
                        UiThreadHandler.postDelayed(Runnable {

                            val lps = scrollView.layoutParams
                            if (scrollView.height > imageY) {
                                lps.height = imageY
                                scrollView.layoutParams = lps
                            }
                            scrollView.viewTreeObserver
                                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                    override fun onGlobalLayout() {
                                        // Removes itself on its first call, so the 200dp scroll
                                        // happens once, after the shrunken height has been laid
                                        // out.
                                        scrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                        val dx = UIUtil.dp2px(200f)
                                        scrollView.smoothScrollBy(0, dx)
                                    }
                                })
                        }, 100L)
                    }
                } else {
                    phoneET.clearFocus()
                    hasResizeFlag = false
                    val lps = scrollView.layoutParams
                    // Resets to WRAP_CONTENT only when the height was changed, which avoids
                    // re-applying layout params on every hide callback.
                    if (lps.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                        lps.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        scrollView.layoutParams = lps
                    }
                }
            }
        })
        observer.addOnGlobalLayoutListener(listener)
        keyboardRootView = rootView
        keyboardListener = listener
    }

    override fun onDestroyView() {
        // Removes the listener from the same root view it was added to. Without this, keyboard
        // changes would keep calling into views of a destroyed view hierarchy.
        keyboardListener?.also { keyboardRootView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        keyboardListener = null
        keyboardRootView = null
        super.onDestroyView()
    }

    /**
     * Returns the display height minus the visible window frame. For example, 2000 minus 1200
     * gives 800. Without an activity it falls back to 200.
     */
    private fun computeKeyboardHeight(): Int {
        var heightDiff = 200
        val frame = Rect()
        activity?.also {
            val dh: Int = it.windowManager.defaultDisplay.height
            it.window.decorView.getWindowVisibleDisplayFrame(frame)
            heightDiff = dh - frame.height()
        }
        return heightDiff
    }

    override fun initListener() {

    }

    /**
     * Sends the sign event with policy details from nequiBody, then sets signLD to an Event that
     * wraps the encrypted string built from the shown country code and textWithoutSpace. Any
     * observer of the shared view model picks it up from there.
     */
    private fun onAccountLinkClick(data: ChannelSignRenderResp.ChannelSignRenderData, clickTime:Long, view: View) {
        val trackMap = mutableMapOf<String, Any?>(
            "button_name" to "account_link",
            "protocol_link" to data.nequiBody?.policyInfo?.link,
            "protocol_version" to data.nequiBody?.policyInfo?.version,
            "agreement_name" to data.nequiBody?.policyInfo?.policy,
            "protocol_creation_time" to clickTime,
            "signing_time" to System.currentTimeMillis(),
        )
        NequiOmegaUT.trackSignOkCk(trackMap)
        authVM.signLD.value =
            Event(
                PhoneEncryptionUtils.getInstance().getEncryptedPhoneString(
                    countryCodeTV.text.toString(),
                    phoneET.textWithoutSpace
                )
            )
    }

    private fun onPhoneFocusChanged(editText: CardEditText, v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            // On blur the error stays hidden for an empty field or one at the full 12 characters.
            // A field of, say, 7 characters shows it. Focus hides it again.
            if (phoneET.text?.length == maxPhoneLength || phoneET.text?.length == 0) {
                phoneErrorTV.visibility = View.GONE
            } else {
                phoneErrorTV.visibility = View.VISIBLE
            }
        } else {
            phoneErrorTV.visibility = View.GONE
            editText.requestLayout()
        }
    }

    private fun onCheckChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        NequiOmegaUT.trackSignPageCk("protocol_checkbox")
        updateNextButton()
    }

    /**
     * Called from both the text watcher and the checkbox, so the button tracks whichever of the
     * two changed last. Both conditions must hold at the same moment.
     */
    private fun updateNextButton() {
        nextBtn.isEnabled =
            checkBox.isChecked && phoneET.textWithoutSpace.length == 10
    }

    companion object {
        @JvmStatic
        fun newInstance(sourceFrom: Int) =
            NequiStepOneFragment().apply {
                // The bundle set here is read back in initData. Callers should create the fragment
                // this way so that sourceFrom is set.
                arguments = Bundle().apply {
                    putInt(CreditCardConstant.PARAM_DATA_SOURCE_FROM, sourceFrom)
                }
            }
    }
}
