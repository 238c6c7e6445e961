/*
 * Shows a drawer where the user types a CPF for a card, checks it locally and sends it encrypted
 * through PayNetwork.updateCpf. initView binds the views and wires the input watchers and buttons.
 * initData reads the scene and SignDocumentInfo from the arguments, then picks the subtitle text,
 * the close icon and the tracking source, and builds a subtitle with the payment icon placed
 * inline. initData writes to closeIV and subTitleTV, so the views must be bound before it runs.
 * The caller learns the outcome only through listener: CANCEL from the close button, or SUCCESS
 * when the server returns errno 0.
 */
package com.didi.global.fintech.cashier.mealvoucher.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.didi.global.fintech.membership.utils.ifElse
import com.didi.global.fintech.cashier.lib.ui.GlobalCashierBaseDrawer
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.mealvoucher.R
import com.didi.global.fintech.cashier.mealvoucher.net.PayNetwork
import com.didi.global.fintech.cashier.mealvoucher.utils.EncryptionUtils
import com.didi.global.fintech.cashier.mealvoucher.utils.MHtmlImageGetter
import com.didi.global.fintech.cashier.mealvoucher.utils.MealVoucherUT
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.creditcard.mealvoucher.CpfCheckUtils
import com.didi.payment.creditcard.mealvoucher.DialogScene
import com.didi.payment.wallet_ui.WalletLoadingButton
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.edit.CPFInputWatcher
import com.didi.sdk.util.UiThreadHandler
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy
import com.didichuxing.foundation.rpc.RpcService
import com.didi.global.fintech.cashier.model.net.response.CashierBaseResponse
import java.io.IOException
import java.util.regex.Pattern

/**
 * Dialog for updating the CPF bound to a card.
 */
class GlobalCardUpdateCPFDialog : GlobalCashierBaseDrawer() {
    /**
     * Taken from SignDocumentInfo in initData; if it is still null when confirming, an empty
     * string is sent.
     */
    private var cardIndex: String? = null
    private lateinit var closeIV: ImageView
    private lateinit var subTitleTV: TextView
    private lateinit var etCpf: EditText
    private lateinit var clearIV: ImageView
    private lateinit var errorTV: TextView
    private lateinit var divider: View
    private lateinit var loadingBtn: WalletLoadingButton
    /**
     * Source number passed to every MealVoucherUT tracking call: 1 for the pay scene, 2 for
     * cashier and 3 for card detail, which is also the default when no scene matches.
     */
    private var sourceOmega: Int = 3//omg source标识

    private var signDocInfo: SignDocumentInfo? = null
    /**
     * Read once when the dialog is constructed, so the lazy PayNetwork does not hold a reference
     * to the fragment's own context.
     */
    private val applicationContext: Context = ApplicationContextProvider.context
    private val request by lazy {
        PayNetwork(applicationContext)
    }

    @SuppressLint("StringFormatInvalid")
    override fun initData() {
        // Stays in use when there are no arguments or the scene string matches none of the three
        // branches.
        var matchStr = R.string.Fintech_Payment_sodexo_cTMb_FbRZ
        arguments?.let {
            signDocInfo = it.getSerializable(PARAM_SIGN_DOC_INFO) as? SignDocumentInfo
            // A missing scene key is treated as the card-detail scene.
            it.getString(PARAM_SCENE, DialogScene.SCENE_CARD_DETAIL.scene).let { scene ->
                if (scene == DialogScene.SCENE_PAY.scene) {//pay
                    matchStr = R.string.Fintech_Payment_sodexo_ihWt_OiTF
                    sourceOmega = 1
                    closeIV.setImageResource(com.didi.global.fintech.cashier.lib.ui.R.drawable.gc_navigation_ic_arrow_left)
                } else if (scene == DialogScene.SCENE_CARD_DETAIL.scene) {
                    matchStr = R.string.Fintech_Payment_sodexo_cTMb_FbRZ
                    sourceOmega = 3
                    closeIV.setImageResource(com.didi.global.fintech.cashier.lib.ui.R.drawable.global_cashier_icon_close)
                } else if (scene == DialogScene.SCENE_CASHIER.scene) {
                    matchStr = R.string.Fintech_Payment_sodexo_ihWt_OiTF
                    sourceOmega = 2
                    closeIV.setImageResource(com.didi.global.fintech.cashier.lib.ui.R.drawable.global_cashier_icon_close)
                }
            }
        }

        // The exposure event is sent only after the scene branch has run, so it carries the final
        // sourceOmega.
        MealVoucherUT.trackCpfUpdateSW(sourceOmega)

        signDocInfo?.let { info ->
            cardIndex = info.cardIndex
            context?.let {
                val orgContent = it.getString(matchStr)
                // The first slot gets a literal "{{}}" marker, so "A %1$s B" would become "A {{}}
                // B", with paymentName filling any second slot.
                val content = String.format(orgContent, "{{}}", info.paymentName)
                // Matches "{", then any non-"}" characters, then one or more "}". This consumes
                // the whole "{{}}" marker, so "A {{}} B" splits into "A " and " B".
                val regExp = "\\{[^}]*[}]+"
                val p = Pattern.compile(regExp)
                val matcher = content.split(p)
                if (matcher.isNotEmpty()) {
                    // The icon goes between the first and last pieces, so any middle pieces from
                    // extra markers are dropped.
                    if (matcher.size > 1) {
                        val str =
                            "<font>${matcher.firstOrNull() ?: ""}</font> <img src=${info.iconUrl} /> <font>${matcher.lastOrNull() ?: ""}</font>"
                        val spanned =
                            Html.fromHtml(
                                str,
                                Html.FROM_HTML_MODE_COMPACT,
                                MHtmlImageGetter(it, subTitleTV),
                                null
                            )
                        subTitleTV.text = spanned
                    } else {
                        // With no marker in the text, the formatted string is shown as is, without
                        // an icon.
                        subTitleTV.text = content
                    }
                }
            }
        }
    }

    override fun initView(view: View) {
        subTitleTV = view.findViewById(R.id.tv_sub_title)
        closeIV = view.findViewById(R.id.iv_close)
        loadingBtn = view.findViewById(R.id.btn_loading)

        etCpf = view.findViewById(R.id.et_cpf)
        clearIV = view.findViewById(R.id.iv_clear)
        errorTV = view.findViewById(R.id.tv_cpf_error)
        divider = view.findViewById(R.id.divider)
        etCpf.setText("")
        // The focus and keyboard request is delayed 200 ms so it runs after the view is attached.
        // The activity may be null by then, in which case the keyboard is not shown.
        UiThreadHandler.postDelayed({
            etCpf.requestFocus()
            val imm =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(etCpf, 0)
        }, 200)
        etCpf.inputType = InputType.TYPE_CLASS_NUMBER
        // Caps the text at 14 characters. Validation below runs only when the text is exactly this
        // long.
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(14))
        etCpf.filters = filters
        etCpf.addTextChangedListener(CPFInputWatcher(etCpf))

        etCpf.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Any other length disables the button but leaves the error text and divider
                // colour as they are.
                if (s?.length == 14) {
                    val cpf = CpfCheckUtils.pureCPF(etCpf.text?.toString() ?: "")
                    if (CpfCheckUtils.isValidCPF(cpf)) {
                        updateBtn(true)
                        errorTV.visibility = View.INVISIBLE
                        context?.let {
                            divider.setBackgroundColor(
                                ContextCompat.getColor(
                                    it,
                                    R.color.color_FF8040
                                )
                            )
                        }
                    } else {
                        updateBtn(false)
                        errorTV.visibility = View.VISIBLE
                        context?.let {
                            divider.setBackgroundColor(
                                ContextCompat.getColor(
                                    it,
                                    R.color.color_F2183D
                                )
                            )
                        }
                    }
                } else {
                    updateBtn(false)
                }
                // The clear icon shows whenever there is any text, whether or not it is valid.
                if (s != null && s.isNotEmpty()) {
                    clearIV.visibility = View.VISIBLE
                } else {
                    clearIV.visibility = View.GONE
                }
            }

        })
        // Starts disabled. Only a 14-character input that passes isValidCPF turns it on.
        loadingBtn.isEnabled = false
        loadingBtn.click {
            MealVoucherUT.trackCpfUpdateCK(sourceOmega, "confirm")
            // The same normalised value that was validated is what gets encrypted and sent.
            val inputCPFStripped = CpfCheckUtils.pureCPF(etCpf.text?.toString() ?: "")
            showLoading(true)
            request.updateCpf(
                cardIndex ?: "",
                EncryptionUtils.getInstance().getEncryptedCPFInfoString(inputCPFStripped),
                EncryptionUtils.getInstance().getEncryptedAesKey(),
                object : RpcService.CallbackV2<CashierBaseResponse<Any>> {

                    // When content is null, the spinner stops but no toast is shown and the dialog
                    // stays open.
                    override fun onSuccess(response: RpcResponseProxy<CashierBaseResponse<Any>>?) {
                        showLoading(false)
                        response?.content?.let { content ->
                            if (content.errno == 0) {
                                // The dialog is dismissed before SUCCESS is reported. Any other
                                // errno shows a toast and keeps the dialog open so the user can
                                // retry.
                                dismissAllowingStateLoss()
                                listener?.onResult(CPFUpdateStatus.SUCCESS)
                            } else {
                                WalletToast.toastFail(getString(com.didi.global.fintech.cashier.ui.R.string.Wallet_App_V2_Please_confirm_Pdiy))
                            }
                        }

                    }

                    // A network failure stops the spinner and shows the same toast as a server
                    // error. No result is sent to the listener.
                    override fun onFailure(request: RpcRequest?, exception: IOException) {
                        showLoading(false)
                        WalletToast.toastFail(getString(com.didi.global.fintech.cashier.ui.R.string.Wallet_App_V2_Please_confirm_Pdiy))
                    }
                })
        }

        // The only way for the user to leave, since the dialog is not cancelable. It reports
        // CANCEL after dismissing.
        closeIV.setOnClickListener {
            MealVoucherUT.trackCpfUpdateCK(sourceOmega, "off")
            dismissAllowingStateLoss()
            listener?.onResult(CPFUpdateStatus.CANCEL)
        }
        clearIV.setOnClickListener {
            etCpf.setText("")
        }
    }

    override fun layout(): Int = R.layout.dialog_card_update_cpf

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and taps outside do not dismiss the dialog, so the close button or a
        // successful update must end it.
        isCancelable = false
    }

    fun showLoading(loading: Boolean) {
        loading.ifElse({
            loadingBtn.startLoading()
        }, {
            loadingBtn.stopLoading()
        })
    }

    private fun updateBtn(enabled: Boolean) {
        loadingBtn.isEnabled = enabled
    }

    /**
     * Result codes given to CPFUpdateResultListener. Each constant carries an integer status.
     */
    enum class CPFUpdateStatus(val status: Int) {
        CANCEL(0), SUCCESS(1), FAIL(2)
    }

    fun interface CPFUpdateResultListener {
        fun onResult(result: CPFUpdateStatus)
    }

    /**
     * Set by the caller before showing the dialog. If it is null, the result is simply not
     * delivered.
     */
    var listener: CPFUpdateResultListener? = null
}
