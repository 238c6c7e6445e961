/*
 * Collects a user name to link a payment account and submits it in encrypted form to sign the
 * channel. Render data and the sign action come from a view model scoped to the host activity, so
 * the data must already be there when this fragment starts. initData stores a snapshot of that
 * data, and initView fills the views from it and wires the button. A keyboard listener moves focus
 * into or out of the name field, and each focus change re-checks the name, showing or hiding the
 * error and enabling or disabling the button.
 */
package com.didi.payment.base.sign.ui.mercado

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonFragment
import com.didi.global.fintech.cashier.lib.ui.base.CashierCommonVM
import com.didi.payment.app.AppButton
import com.didi.payment.base.sign.R
import com.didi.payment.base.sign.response.ChannelSignRenderResp
import com.didi.payment.base.sign.ui.guide.ChannelSignRenderVM
import com.didi.payment.base.sign.ui.guide.IChannelRenderListener
import com.didi.payment.base.sign.ui.mercado.utils.UserNameEncryptionUtils
import com.didi.payment.base.sign.utils.ChannelRenderUT
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.utils.KeyboardChangeListener
import com.didi.payment.base.widget.click
import com.didi.payment.creditcard.global.utils.InputTools

class MercadoPagoRenderFragment : CashierCommonFragment<CashierCommonVM>(), IChannelRenderListener {

    /**
     * Scoped to the activity, so render data, channelId and doSign are shared with the activity
     * and any other fragment that uses it.
     */
    private val viewModel: ChannelSignRenderVM by activityViewModels()
    private lateinit var headGuideImage: ImageView
    private lateinit var headTitleText: TextView
    private lateinit var nameTitleText: TextView
    private lateinit var nameEditText: EditText
    private lateinit var nameErrorText: TextView
    private lateinit var descText: TextView
    private lateinit var nextButton: AppButton
    /**
     * Stays empty when no formatRegex is supplied; an empty pattern matches only empty text, which
     * isNameValid rejects first, so the name can then never be valid.
     */
    private var inputRegex: String = ""
    /**
     * When null, initView leaves the views unfilled and never attaches a click handler to the
     * button.
     */
    private var renderData: ChannelSignRenderResp.ChannelSignRenderData? = null
    /**
     * Kept so onDestroyView can detach the same instance from the view tree.
     */
    private var keyboardLayoutListener: KeyboardChangeListener? = null

    companion object {
        @JvmStatic
        fun newInstance() = MercadoPagoRenderFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mercado_pago_render
    }

    override fun initData() {
        // Reads the LiveData value once; later updates to renderLD are not observed here.
        renderData = viewModel.renderLD.value?.data
    }

    override fun initView(rootView: View) {
        headGuideImage = rootView.findViewById(R.id.head_guide_iv)
        headTitleText = rootView.findViewById(R.id.head_title_tv)
        nameTitleText = rootView.findViewById(R.id.name_title_tv)
        nameEditText = rootView.findViewById(R.id.et_name)
        nameErrorText = rootView.findViewById(R.id.name_error_tv)
        descText = rootView.findViewById(R.id.desc_tv)
        nextButton = rootView.findViewById(R.id.btn)

        setupKeyboardListener(rootView)
        // The button state is refreshed on every focus change. When focus is lost, the error shows
        // only for text that is non-empty and invalid; gaining focus always hides it.
        nameEditText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            updateNextButton()
            if (!hasFocus) {
                if (!isNameValid() && !nameEditText.text.isNullOrEmpty()) {
                    nameErrorText.visibility = View.VISIBLE
                    ChannelRenderUT.traceSignErrorSW(viewModel.channelId)
                } else {
                    nameErrorText.visibility = View.GONE
                }
            } else {
                nameErrorText.visibility = View.GONE
                nameEditText.requestLayout()
            }
        }

        renderData?.let { data ->
            GlideUtils.with2load2into(activity, data.titleIcon, headGuideImage)
            headTitleText.text = data.titleTxt
            data.pagoBody?.let {
                nameTitleText.text = it.bodyTitle
                descText.text = it.bodyTip
                nameEditText.hint = it.inputHint ?: ""
                nameEditText.setText(it.historySignName ?: "")
                //光标插入在文本后
                nameEditText.setSelection(it.historySignName?.length ?: 0)
                nameErrorText.text = it.inputErrorHint
                inputRegex = it.formatRegex ?: ""
            }
            nextButton.text = data.confirmBtnTxt
            nextButton.click {
                ChannelRenderUT.traceSignRenderCK(
                    viewModel.channelId,
                    "link_account",
                    mutableMapOf<String, Int>().apply {
                        // A null or empty historySignName gives 0; any non-empty value gives 1.
                        val prefill = if (data.pagoBody?.historySignName?.isNotEmpty() != true) 0 else 1
                        put("is_pre_fill", prefill)
                    }
                )
                // The click is always traced, but signing happens only when the name is valid and
                // the fragment is attached to an activity.
                activity?.takeIf { isNameValid() }?.let {
                    viewModel.doSign(
                        it,
                        mutableMapOf("input_info" to UserNameEncryptionUtils.getInstance().getEncryptedNameString(nameEditText.text.toString()), "encrypt_key" to UserNameEncryptionUtils.getInstance().encryptedAesKey)
                    )
                }
            }

            // Opening the keyboard fires the keyboard listener, which gives the name field focus.
            InputTools.showKeyboard(nameEditText)
        }
    }

    override fun initListener() {

    }

    override fun subscribeUi() {
        super.subscribeUi()
    }

    override fun onBackClick() {
        ChannelRenderUT.traceSignRenderCK(
            viewModel.channelId,
            "back",
            mutableMapOf<String, Int>().apply {
                put("is_content", if (nameEditText.text?.isNotEmpty() == true) 1 else 0)
            }
        )
    }

    /**
     * Called only from the focus listener, so typing alone does not change the button until focus
     * changes.
     */
    private fun updateNextButton() {
        nextButton.isEnabled = isNameValid()
    }

    /**
     * matches() tests the whole text: with formatRegex "[a-z]+", "ana" passes but "ana1" fails.
     */
    private fun isNameValid(): Boolean {
        return if (nameEditText.text.isNotEmpty()) {
            inputRegex.toRegex().matches(nameEditText.text)
        } else {
            false
        }
    }

    private fun setupKeyboardListener(rootView: View) {
        val viewTreeObserver = rootView.viewTreeObserver

        val keyboardChangeListener = KeyboardChangeListener(rootView)
        keyboardChangeListener.setKeyBoardListener(object : KeyboardChangeListener.KeyBoardListener {
            // Hiding the keyboard clears focus, which fires the focus listener and validates the
            // name.
            override fun onKeyboardChange(isShow: Boolean) {
                if (isShow) {
                    nameEditText.requestFocus()
                } else {
                    nameEditText.clearFocus()
                }
            }

        })
        viewTreeObserver.addOnGlobalLayoutListener(keyboardChangeListener)
        keyboardLayoutListener = keyboardChangeListener
    }

    override fun onDestroyView() {
        // The listener is removed only while the observer is still alive, because calls on a dead
        // observer throw.
        keyboardLayoutListener?.let { listener ->
            view?.viewTreeObserver?.takeIf { it.isAlive }?.removeOnGlobalLayoutListener(listener)
        }
        keyboardLayoutListener = null
        super.onDestroyView()
    }

}
