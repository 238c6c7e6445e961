/*
 * Collects a card holder's name and CPF for the IDPay flow, pre-filled from an
 * RCVIDPayAdditionalInfoResponse passed in the arguments under "DATA". onViewCreated binds the
 * views and registers text watchers that keep name, cpf and the two validity flags current. It
 * also wires the back, clear and confirm clicks. Both exits post an IDPayFlowResult for step
 * "input" to vm.flowFinished and send a tracking event: confirm carries the name and CPF as JSON
 * with success true, while back carries nulls and false. The confirm button is enabled only while
 * nameVal and cpfVal are both true.
 */
package com.didiglobal.pay.rcv.idpay

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.didi.global.fintech.service.http.GsonProvider
import com.didi.payment.base.ui.event.Event
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.wallet_ui.WalletButton
import com.didi.global.fintech.membership.utils.ui.LengthLimitTextWatcher
import com.didi.payment.wallet_ui.edit.WalletEdit
import com.didi.payment.wallet_ui.gone
import com.didi.payment.wallet_ui.visible
import com.didiglobal.pay.paysecure.R
import com.didiglobal.pay.rcv.net.response.RCVIDPayAdditionalInfoResponse
import com.didiglobal.pay.rcv.omega.RCVOmegaUtil
import com.didi.payment.wallet_ui.edit.CPFInputWatcher

class IDPayInputFragment : IDBaseFragment() {

    /**
     * Read from the arguments in onViewCreated; when it is null the step is reported as failed and
     * the views stay unpopulated.
     */
    var data: RCVIDPayAdditionalInfoResponse? = null

    /**
     * Flags that are ANDed into btn.isEnabled. nameVal is true for any non-empty name; cpfVal
     * comes from the length-limit watcher's match result, or at start from the pre-filled CPF
     * being non-empty.
     */
    var nameVal: Boolean = false
    var cpfVal: Boolean = false

    lateinit var back: View
    lateinit var title: TextView
    lateinit var subtitle: TextView
    lateinit var image: ImageView
    lateinit var icon: ImageView
    lateinit var cardNumber: TextView
    lateinit var holderName: TextView
    lateinit var verifyType: TextView
    lateinit var btn: WalletButton
    lateinit var etHolderName: WalletEdit
    lateinit var ivHolderName: View
    lateinit var etCPF: WalletEdit
    lateinit var ivCPF: View

    override fun layout() = R.layout.fragment_id_pay_input

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        data = arguments?.getSerializable("DATA") as? RCVIDPayAdditionalInfoResponse

        view.run {
            back = findViewById(R.id.iv_back)
            title = findViewById(R.id.tv_title)
            subtitle = findViewById(R.id.tv_subtitle)
            image = findViewById(R.id.iv_idpay_info)
            icon = findViewById(R.id.iv_icon)
            cardNumber = findViewById(R.id.tv_card_number)
            holderName = findViewById(R.id.tv_holder_name)
            verifyType = findViewById(R.id.tv_verify_type)
            btn = findViewById(R.id.btn_confirm)
            etHolderName = findViewById(R.id.et_holder_name)
            ivHolderName = findViewById(R.id.iv_clear_name)
            etCPF = findViewById(R.id.et_cpf)
            ivCPF = findViewById(R.id.iv_clear_cpf)
        }

        // Each edit updates name and nameVal and re-evaluates the button. It shows the clear icon
        // only for non-empty text in a focused field, and makes non-empty text bold.
        etHolderName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                name = s?.toString().orEmpty()
                nameVal = !name.isNullOrEmpty()
                btn.isEnabled = cpfVal && nameVal
                (if (s.isNullOrEmpty() || !etHolderName.hasFocus()) gone(ivHolderName)
                else visible(ivHolderName))
                if (!name.isNullOrEmpty()) {
                    etHolderName.setBold()
                } else {
                    etHolderName.setRegular()
                }
            }
        })

        // Three watchers run on the CPF field: the one built with 14 passes its match result to
        // onCpfValidityChanged, the next is CPFInputWatcher on the same field, and the last stores
        // the stripped cpf.
        etCPF
            .addTextChangedListener(
                LengthLimitTextWatcher(
                    14
                ) { text, resultMatch -> onCpfValidityChanged(text, resultMatch) }
            )
        etCPF.addTextChangedListener(CPFInputWatcher(etCPF))
        etCPF.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                //去掉其中的分隔符
                cpf = s?.toString().orEmpty()
                // Separators are removed in three steps: dots become spaces, then hyphens and all
                // spaces are dropped, so "123.456.789-09" becomes "12345678909". Spaces the user
                // typed are removed as well.
                cpf = cpf?.replace('.', ' ')
                cpf = cpf?.replace("-".toRegex(), "")
                cpf = cpf?.replace(" ".toRegex(), "")
                (if (s.isNullOrEmpty() || !etCPF.hasFocus()) {
                    gone(ivCPF)
                } else {
                    visible(ivCPF)
                })
                if (!cpf.isNullOrEmpty()) {
                    etCPF.setBold()
                } else {
                    etCPF.setRegular()
                }
            }
        })

        back.click {
            // Back ends the step with no data and success false, then logs whether the name and
            // CPF differ from the pre-filled values.
            vm?.flowFinished?.value = Event(IDPayFlowResult("input", null, null, false))
            RCVOmegaUtil.getRCVOmegaObject("fin_common_verification_user_info_collection_page_ck", response)
                .add(
                    "is_cardhold_name_changed",
                    if (name != data?.landingPage?.cardHolderName) 1 else 0
                )
                .add("is_cpf_changed", if (cpf != data?.landingPage?.cpf) 1 else 0)
                .add("is_cpf_format_error", if (btn.isEnabled) 0 else 1)
                .add("button_name", "back")
                .send()
        }
        // Focus changes decide icon visibility from the stored cpf, while text changes use the raw
        // field text.
        etCPF.setOnFocusChangeListener { v, hasFocus ->
            (if (hasFocus && !cpf.isNullOrEmpty()) visible(ivCPF) else gone(ivCPF))
        }
        // Setting empty text fires the CPF watchers, which clear cpf and hide this icon.
        ivCPF.setOnClickListener { etCPF.setText("") }
        etHolderName.setOnFocusChangeListener { v, hasFocus ->
            (if (hasFocus && !name.isNullOrEmpty()) visible(ivHolderName) else gone(ivHolderName))
        }
        ivHolderName.setOnClickListener { etHolderName.setText("") }
        btn.click {
            // orEmpty keeps both keys in the JSON even when a value is null, giving for example
            // {"cpf":"12345678909","name":""}.
            val result = mapOf("cpf" to cpf.orEmpty(), "name" to name.orEmpty())
            RCVOmegaUtil.getRCVOmegaObject("fin_common_verification_user_info_collection_page_ck", response)
                .add(
                    "is_cardhold_name_changed",
                    if (name != data?.landingPage?.cardHolderName) 1 else 0
                )
                .add("is_cpf_changed", if (cpf != data?.landingPage?.cpf) 1 else 0)
                .add("is_cpf_format_error", 0)
                .add("button_name", "confirm")
                .send()
            vm?.flowFinished?.value = Event(IDPayFlowResult("input", GsonProvider.toJson(result), null, true))
        }

        // The listeners are registered before this check so that back still works. Without data
        // the step is reported as failed, and the rest of the setup, including the page-show
        // event, is skipped.
        if (data == null) {
            vm?.flowFinished?.value = Event(IDPayFlowResult("input", null, null, false))
            return
        }

        title.text = data?.landingPage?.title
        subtitle.text = data?.landingPage?.subTitle
        GlideUtils.with2load2into(activity, data?.landingPage?.icon, image)
        GlideUtils.with2load2into(activity, data?.landingPage?.cardImage, icon)
        cardNumber.text = data?.landingPage?.cardNumber
        holderName.text = data?.landingPage?.cardHolderNameTitle
        verifyType.text = data?.landingPage?.verifyTypeName
        // setText runs the watchers, which set name and cpf; the assignments below then overwrite
        // name, cpf and both flags from the raw landing-page values.
        etHolderName.setText(data?.landingPage?.cardHolderName.orEmpty())
        etHolderName.setHint(data?.landingPage?.namePlaceholder.orEmpty())
        etCPF.setText(data?.landingPage?.cpf.orEmpty())
        etCPF.setHint(data?.landingPage?.cpfPlaceholder.orEmpty())
        // The starting state comes straight from the response. The button starts enabled when both
        // pre-filled values are non-empty, whatever the watchers computed, and cpf keeps any
        // separators from the response until the field is edited.
        name = data?.landingPage?.cardHolderName
        nameVal = !name.isNullOrEmpty()
        cpf = data?.landingPage?.cpf
        cpfVal = !cpf.isNullOrEmpty()
        btn.isEnabled = nameVal && cpfVal
        btn.text = data?.landingPage?.buttonName
        // Page-show event, sent only when data was present.
        RCVOmegaUtil.getRCVOmegaObject("fin_common_verification_user_info_collection_page_sw", response).send()
    }

    /**
     * Current field values, set by the watchers and the initial setup. cpf has dots, hyphens and
     * spaces removed once edited. The click handlers read both for the change comparisons and the
     * confirm JSON.
     */
    var name: String? = null
    var cpf: String? = null

    /**
     * Callback from the CPF length-limit watcher. It stores the match result and re-evaluates the
     * button against the current nameVal.
     */
    private fun onCpfValidityChanged(text: String, resultMatch: Boolean) {
        cpfVal = resultMatch
        btn.isEnabled = cpfVal && nameVal
    }

}
