/*
 * Builds a CVV entry drawer from a layout inflated into the given parent and serves as the view
 * half of a CVV presenter. The constructor binds the child views and the close and retry clicks.
 * setupView then fills in the card details, wires input checks and the confirm click, and opens
 * the keyboard. User actions go back through presenter, analytics go through CVVOmegaUT, and the
 * three view-holder getters return null.
 */
package com.didi.global.fintech.cashier.threeds.view.cvv

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.didi.global.fintech.cashier.core.view.GlobalCashierBaseView
import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.model.net.response.CVVInfoResponse
import com.didi.global.fintech.cashier.threeds.R
import com.didi.global.fintech.cashier.threeds.contract.IGlobalCashierCVVPresenter
import com.didi.global.fintech.cashier.threeds.contract.IGlobalCashierCVVView
import com.didi.global.fintech.cashier.threeds.omega.CVVOmegaUT
import com.didi.global.fintech.cashier.ui.kts.load
import com.didi.payment.app.AppButton
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.loading.WalletLoadingProgressBar
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.sdk.util.UiThreadHandler

/**
 * Delivery CVV View
 *
 */
class GlobalCashierCVVViewDlg(private val mContext: Context, parent: ViewGroup) :
    GlobalCashierBaseView<IGlobalCashierCVVPresenter>(), IGlobalCashierCVVView {
    /**
     * With a non-null root, inflate attaches the layout to parent and returns parent itself, so
     * mRootView and every findViewById below search the whole parent.
     */
    private val mRootView: View =
        LayoutInflater.from(mContext).inflate(R.layout.view_global_cashier_cvv_drawer, parent)
    private lateinit var loading: WalletLoadingProgressBar
    private lateinit var container: ViewGroup
    private lateinit var closeBtn: ImageView
    private lateinit var titleTV: WalletText
    private lateinit var cardIconIV: ImageView
    private lateinit var cardTV: TextView
    private lateinit var descTV: TextView
    private lateinit var descIconIV: ImageView
    private lateinit var cvvET: EditText
    private lateinit var confirmBtn: AppButton
    private lateinit var mNetErrView: ViewGroup
    private lateinit var mNetRetryBtn: TextView

    /**
     * Records whether the CVV field was empty after the previous edit, so the typing event fires
     * only when the field goes from empty to non-empty.
     */
    private var isInputEmpty = true

    init {
        initView()
    }

    private fun initView() {
        loading = mRootView.findViewById(R.id.loading)
        closeBtn = mRootView.findViewById(R.id.iv_close)
        titleTV = mRootView.findViewById(R.id.tv_title)
        cardIconIV = mRootView.findViewById(R.id.iv_cvv_card)
        cardTV = mRootView.findViewById(R.id.tv_cvv_card)
        cvvET = mRootView.findViewById(R.id.et_cvv_card)
        descTV = mRootView.findViewById(R.id.tv_cvv_card_desc)
        descIconIV = mRootView.findViewById(R.id.iv_cvv_card_desc)
        confirmBtn = mRootView.findViewById(R.id.btn_loading)
        container = mRootView.findViewById(R.id.rl_card_info)
        mNetErrView = mRootView.findViewById(R.id.global_cashier_cvv_net_error_view_container)
        mNetRetryBtn = mRootView.findViewById(com.didi.global.fintech.cashier.ui.R.id.btn_retry)
        // Kept hidden until setupView has data; INVISIBLE still reserves its space in the layout.
        confirmBtn.visibility = View.INVISIBLE

        closeBtn.click {
            presenter?.onBackPressed("header")
        }

        // Hides the error state first, then asks the presenter to reload.
        mNetRetryBtn.setOnClickListener {
            mNetErrView.visibility = View.GONE
            presenter?.refreshData()
        }
    }

    /**
     * Nothing? narrows the interface's nullable return type, since this dialog has no separate
     * holders.
     */
    override fun cvvView(): Nothing? {
        return null
    }

    override fun headerView(): Nothing? {
        return null
    }

    override fun btnView(): Nothing? {
        return null
    }

    /**
     * Only starts or stops the progress bar; no other views are shown or hidden here.
     */
    override fun ifShowLoading(show: Boolean) {
        if (show) {
            loading.start()
        } else {
            loading.stop()
        }
    }

    /**
     * Shows the card section and confirm button, then fills them from the response; missing card
     * or drawer data passes null to the text setters and image loaders.
     */
    @SuppressLint("SetTextI18n")
    override fun setupView(response: CVVInfoResponse) {
        container.visibility = View.VISIBLE
        confirmBtn.visibility = View.VISIBLE
        titleTV.text = response.title
        cardIconIV.load(response.cardInfo?.card_icon)
        cardTV.text = response.cardInfo?.card_suffix
        descTV.content(response.drawerData?.cvvGuideRichInfo)
        descIconIV.load(response.drawerData?.cvvGuideIconUrl)

        cvvET.addTextChangedListener(object : TextWatcher {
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

            override fun afterTextChanged(s: Editable?) {
                val isEmpty = s == null || s.isEmpty()
                // Fires the typing event on the first character after an empty field: empty then
                // "1" fires, "1" then "12" does not, and clearing back to empty arms it again.
                if (isInputEmpty && !isEmpty) {
                    CVVOmegaUT.trackEvent("fin_delivery_payment_cvv_popup_typ")
                }

                // Confirm is enabled only for exactly three non-blank characters: "12" and "1234"
                // disable it, "123" enables it, and three spaces leave it disabled.
                confirmBtn.isEnabled = !(s == null || s.isEmpty()
                        || s.isBlank() || s.length != 3)

                isInputEmpty = isEmpty
            }
        })

        // 打开键盘
        UiThreadHandler.postDelayed({
            cvvET.requestFocus()
            val imm =
                mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(cvvET, InputMethodManager.SHOW_IMPLICIT)
        }, 500)

        // Sends the raw field text; its length is gated only through the button's enabled state
        // set above.
        confirmBtn.click {
            presenter?.onDlgConfirmClick(cvvET.text.toString())
        }
    }

    /**
     * Logs that the error was shown, then restyles the shared error layout for this drawer: white
     * background, 45 dp bottom padding, a 144 dp retry image, a dark medium title and a custom
     * retry background.
     */
    override fun showNetErrView() {
        CVVOmegaUT.trackEvent("fin_delivery_payment_cvv_popup_error_sw")
        mNetErrView.visibility = View.VISIBLE
        mNetErrView.setBackgroundColor(UiUtils.getColor(com.didi.global.fintech.cashier.ui.R.color.white))
        mNetErrView.setPadding(0, 0, 0, dp2pxInt(45f))
        val iconIv: ImageView =
            mRootView.findViewById(com.didi.global.fintech.cashier.ui.R.id.merchant_sdk_loading_view)
        iconIv.setImageResource(com.didi.global.fintech.cashier.ui.R.drawable.gc_meal_card_cvv_retry)
        var lp = iconIv.layoutParams
        // The icon may not have layout params yet, so WRAP_CONTENT ones are created before the
        // size is forced.
        if (lp == null) {
            lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        lp.width = dp2pxInt(144f)
        lp.height = dp2pxInt(144f)
        iconIv.layoutParams = lp

        val titleTV: WalletText =
            mRootView.findViewById(com.didi.global.fintech.cashier.ui.R.id.error_text_tv)
        titleTV.setTextColor(Color.parseColor("#0B0B0D"))
        titleTV.setMedium()

        mNetRetryBtn.setBackgroundDrawable(
            UiUtils.getDrawable(com.didi.global.fintech.cashier.ui.R.drawable.shape_meal_card_cvv_retry_bg)
        )
    }

    /**
     * Returns the inflated root, which is the parent passed to the constructor.
     */
    override fun getView(): View? {
        return mRootView
    }
}
