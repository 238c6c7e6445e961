/*
 * Shows one pending installment bill as a card and opens its links when tapped. The init block
 * inflates the layout, looks up the child views and attaches the two click handlers. setData then
 * fills those views from a PageResponse.PendingBill and stores it in bill. Both handlers read bill
 * when the tap happens, not when they are attached, so they always act on the bill from the latest
 * setData call. Each tap that finds a link routes to it with DRouter and sends a click event
 * tagged with the bill amount and a button name.
 */
package com.didi.payment.utilities.installment.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.widget.click
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.utilities.R
import com.didi.payment.utilities.installment.net.resp.PageResponse
import com.didi.payment.wallet.global.utils.ColorsUtils

class BillCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    lateinit var titleView: TextView
    lateinit var subTitleView: TextView
    lateinit var amountView: TextView
    lateinit var billActionView: View
    lateinit var rightActionView: TextView

    lateinit var tipTextView: TextView
    lateinit var tipIconView: ImageView
    lateinit var moreActionLayout: View
    lateinit var lineView: View
    lateinit var moreActionView: TextView

    /**
     * Set only by setData; null both before the first call and after setData(null).
     */
    var bill: PageResponse.PendingBill? = null

    init {
        View.inflate(context, R.layout.installment_bill_card_view, this)
        titleView = findViewById(R.id.title_view)
        subTitleView = findViewById(R.id.sub_title_view)
        amountView = findViewById(R.id.amount_view)
        billActionView = findViewById(R.id.bill_action_view)
        rightActionView = findViewById(R.id.right_action_view)
        tipTextView = findViewById(R.id.tip_text_view)
        tipIconView = findViewById(R.id.tip_icon_viw)
        moreActionLayout = findViewById(R.id.more_action_layout)
        lineView = findViewById(R.id.line_view)
        moreActionView = findViewById<TextView>(R.id.more_action_view).apply {
            // Assigning flags replaces every existing paint flag, so anti-aliasing has to be
            // turned back on in the next line, after this assignment.
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            paint.isAntiAlias = true
        }
        moreActionLayout.click {
            (bill?.moreLink)?.let { link ->
                DRouter.build(link).start(context, RouterKtx.WalletRouterCallBack())
                // Reads bill again, so payment_amount comes from the bill stored at tap time.
                FinOmegaSDK.trackEventV2(
                    "fin_wallet_installment_integration_bill_entrance_ck",
                    mutableMapOf<String, Any?>(
                        "payment_amount" to bill?.component?.amount,
                        "button_name" to "view_more"
                    )
                )
            }
        }
        // Same flow as the more link, but it uses the component's buttonLink and the button name
        // "pay".
        billActionView.click {
            bill?.component?.buttonLink?.let { link ->
                DRouter.build(link).start(context, RouterKtx.WalletRouterCallBack())
                FinOmegaSDK.trackEventV2(
                    "fin_wallet_installment_integration_bill_entrance_ck",
                    mutableMapOf<String, Any?>(
                        "payment_amount" to bill?.component?.amount,
                        "button_name" to "pay"
                    )
                )
            }
        }
    }

    /**
     * A null argument hides the whole card and clears bill, and the child views keep their old
     * text. A non-null argument shows the card and rebinds every field, so nothing from an earlier
     * bill is left behind.
     */
    fun setData(dataFunction : PageResponse.PendingBill?) {
        visibility = if (dataFunction == null) View.GONE else View.VISIBLE
        bill = dataFunction
        // This local non-null copy shadows the field for the rest of the method.
        val bill = dataFunction ?: return
        titleView.text = bill.regionTitle ?: ""
        val component = bill.component
        subTitleView.text = component?.text?:""
        // Hidden only when the text is null or empty, so text made only of spaces still shows.
        subTitleView.isVisible = !component?.text.isNullOrEmpty()
        amountView.text = component?.amountText ?: ""
        rightActionView.text = component?.buttonTitle ?: ""
        tipTextView.text = component?.dueDate ?: ""
        // Falls back to the grey "#89898C" both when the server gives no colour and as the second
        // argument to parseColor.
        tipTextView.setTextColor(ColorsUtils.parseColor(component?.dueDateColor?:"#89898C","#89898C"))
        tipIconView.isVisible = !component?.dueIcon.isNullOrBlank()
        component?.dueIcon?.let { GlideUtils.with2load2into(context, it, tipIconView) }
        // Four lines use the same test: when moreText is null or blank, the divider and label are
        // hidden and the row can't be clicked or used.
        lineView.isVisible = !bill.moreText.isNullOrBlank()
        moreActionView.isVisible = !bill.moreText.isNullOrBlank()
        moreActionLayout.isClickable = !bill.moreText.isNullOrBlank()
        moreActionLayout.isEnabled = !bill.moreText.isNullOrBlank()
        moreActionView.text = bill.moreText ?: ""
        // Sends one display event for every non-null setData call; a missing amount is sent as an
        // empty string.
        FinOmegaSDK.trackEvent("fin_wallet_installment_integration_bill_entrance_sw", "payment_amount", (component?.amount ?: "").toString())
    }

}
