/*
 * Builds a bottom drawer where the user enters a promocode and submits it through the shared
 * PromocodeViewModel. The drawer's title, subtitle, hint and button label are read from the view
 * model's entrance data once, at construction. Editing the field changes its font weight, hides
 * any earlier error and turns the confirm button on only while text is present. Confirming shows a
 * loading state and sends the code. An errNo of 0 closes the dialog; any other errNo shows errMsg
 * and disables the button until the next edit. Analytics events are sent on show, on confirm and
 * when an error is shown.
 */
package com.didi.payment.creditcard.registersign.promocode

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.didi.payment.app.AppDrawerContent
import com.didi.payment.base.widget.click
import com.didi.payment.creditcard.R
import com.didi.payment.creditcard.registersign.promocode.model.PromocodeExchangeResult
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didichuxing.omega.sdk.Omega
import com.didiglobal.lambo.Lambo

class PromocodeAddDialog(private val context: FragmentActivity, val promocodeViewModel: PromocodeViewModel) {

    /**
     * The dialog exists from construction, so the close listener and the result handler can
     * dismiss it before or after show().
     */
    private val dialog: WalletDialog = WalletDialog.createDrawer(context)
    private var titleView: TextView? = null
    private var editText: EditText? = null
    private var errorTipsView: TextView? = null
    private var confirmButton: WalletLoadingButton? = null

    init {
        // Read once, not observed; if entranceLiveData has no value yet, the title, subtitle, hint
        // and button label stay empty.
        val sheetInfo = promocodeViewModel.entranceLiveData.value?.sheetInfo
        val drawer = AppDrawerContent.Builder().apply {
            setTitle(sheetInfo?.title)
            setShowClose(true)
            setCloseClickListener {
                dialog.dismiss()
            }
        }.build(context)

        val content =
            LayoutInflater.from(context).inflate(R.layout.dialog_promocode_add, null).apply {
                titleView = findViewById(R.id.promocodeAddDialogTitle)
                editText = findViewById(R.id.promocodeAddDialogEt)
                // The error text starts at weight 400, the same as the empty input below.
                errorTipsView = findViewById<TextView>(R.id.promocodeAddErrorTips)?.apply {
                    setTextWeight(this, 400)
                }
            }

        drawer.addInsertView(content)

        titleView?.text = sheetInfo?.sub_title
        editText?.hint = sheetInfo?.default_content

        confirmButton = drawer.addVerticalButtonLayout()
            .addWalletLoadingButton(sheetInfo?.button?.confirm_btn, true)
            .apply {
                // Starts disabled because the field is empty.
                isEnabled = false
            }.also { button ->
                button.click {
                    onConfirmClick()
                }
            }

        editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The hint shows at weight 400 and typed text at 700.
                if (s.isNullOrEmpty()) {
                    setTextWeight(editText!!, 400)
                } else {
                    setTextWeight(editText!!, 700)
                }

                // Any edit clears the previous error and re-enables the button that a failed
                // exchange disabled.
                errorTipsView?.visibility = View.INVISIBLE
                confirmButton?.isEnabled = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // The Done key only hides the keyboard and does not submit; returning true consumes that
        // action.
        editText?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val inputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputMethodManager!!.hideSoftInputFromWindow(editText?.windowToken, 0)
                true
            } else false
        }

        dialog.setContentView(drawer)

        dialog.setOnShowListener {
            Omega.trackEvent(
                "ibt_gp_accountinfo_obpayment_promocode_popup_sw"
            )

            Lambo.get("promocode").trackNormal("添加推荐码弹窗-展示")
        }
    }

    private fun onConfirmClick() {
        Omega.trackEvent(
            "ibt_gp_accountinfo_obpayment_promocode_popup_confirm_ck"
        )

        Lambo.get("promocode").trackNormal("添加推荐码弹窗-确认按钮点击")

        // Loading stops in the result callback, so a callback that never arrives leaves the button
        // loading.
        confirmButton?.startLoading()
        promocodeViewModel.addPromocode(
            editText?.text.toString(),
            object : IPromocodeNetServiceProvider.ValueCallback<PromocodeExchangeResult> {
                override fun onResult(result: PromocodeExchangeResult?) {
                    confirmButton?.stopLoading()
                    // A null result only stops loading: the dialog stays open and no error is
                    // shown.
                    result?.let {
                        if (it.errNo == 0) {
                            dialog.dismiss()
                        } else {
                            errorTipsView?.visibility = View.VISIBLE
                            errorTipsView?.text = result.errMsg
                            // Stays disabled until the text changes, so the same rejected code
                            // cannot be sent again unedited.
                            confirmButton?.isEnabled = false

                            if (errorTipsView?.visibility == View.VISIBLE) {
                                // The failing errNo is sent as error_code to both trackers.
                                val kvs = mutableMapOf<String, Any>()
                                kvs["error_code"] = it.errNo
                                Omega.trackEvent(
                                    "ibt_gp_accountinfo_obpayment_promocode_popup_hint_sw",
                                    kvs
                                )
                                Lambo.get("promocode").trackNormal("添加推荐码弹窗-失败提示", kvs)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Each call shows the same dialog instance again, keeping whatever text and error state it
     * had.
     */
    fun show() {
        dialog.show()
    }
}
