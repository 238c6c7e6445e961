/*
 * View holder for a terminal prompt with a phone-number input and one confirm button. bindData
 * fills the country code and hint from the input box, or hides the input row when there is none.
 * It wires the button so a click hides the keyboard and passes the typed text to the listener in
 * an Extra. Focus changes swap the row background and fire a tracking event, and the button is
 * enabled only while the field is non-empty. updateLoading drives the button's loading state.
 */
package com.didi.global.fintech.membership.view

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.displayModel.PopUpDisplay
import com.didi.global.fintech.membership.net.membershipResp.displayModel.widgetModel.Prompt
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.global.fintech.membership.utils.ui.KeyboardHelper
import com.didi.payment.fintech.FintechLoadingButton
import com.didi.payment.wallet_ui.getDrawable
import com.didi.payment.wallet_ui.gone

class TFInputBtnViewHolder(val rootView: View) : TFViewHolder() {

    var confirmButton: FintechLoadingButton = rootView.findViewById(R.id.confirm_btn_1)

    val phoneContainer: LinearLayout = rootView.findViewById(R.id.ll_phone_container)

    val countryCodeText: TextView = rootView.findViewById(R.id.tv_ternimal_country_code)

    val phoneEditText: EditText = rootView.findViewById(R.id.et_phone_terminal)

    companion object {
        fun newInstance(parent: ViewGroup): TFInputBtnViewHolder {
            val rootView = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_mmb_terminal_input_btn, parent, false)
            return TFInputBtnViewHolder(rootView)
        }
    }

    override fun root(): View {
        return rootView
    }

    override fun bindData(
        popUpDisplay: PopUpDisplay?,
        listener: (btnModel: Prompt, extra: Extra?) -> Unit
    ) {
        super.bindData(popUpDisplay, listener)
        // apply returns its receiver, so the run branch executes only when popUpDisplay or its
        // inputBox is null.
        popUpDisplay?.inputBox?.apply {
            countryCodeText.text = title
            phoneEditText.hint = subtitle
        } ?: run {
            phoneContainer.gone()
        }

        bindBtn(0, confirmButton) { thisPrompt, _ ->
            KeyboardHelper.hideInputMethod(
                phoneEditText.context,
                phoneEditText
            )
            phoneEditText.clearFocus()
            // The field text goes out unchanged, with no trimming or validation.
            listener(thisPrompt, Extra(phoneEditText.text.toString()))
        }

        phoneEditText.setOnFocusChangeListener { _, hasFocus ->
            phoneContainer.background = if (hasFocus) {
                // The tracking event fires on each focus gain, not only the first.
                MmbOmegaUtil.fin_vip_phone_retrieve_wait_typ()
                // The selected background depends on the brand theme; losing focus restores the
                // plain background.
                if (Membership.theme.brazil()) {
                    getDrawable(R.drawable.mmb_bg_login_pre_phone_selected_99)
                } else {
                    getDrawable(R.drawable.mmb_bg_login_pre_phone_selected_global)
                }
            } else {
                getDrawable(R.drawable.mmb_bg_login_pre_phone)
            }
        }

        phoneEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                confirmButton.isEnabled = phoneEditText.text.toString().isNotEmpty()
            }
        })
        // The watcher only reacts to later edits, so the initial state is set here too; an empty
        // field leaves the button disabled.
        confirmButton.isEnabled = phoneEditText.text.toString().isNotEmpty()
    }

    override fun updateLoading(show: Boolean) {
        if (show) {
            confirmButton.startLoading()
        } else {
            confirmButton.stopLoading()
        }
    }
}
