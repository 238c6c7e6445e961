/*
 * Shows a payment-line supplement as a label and a clickable link text, using the operation-link
 * layout. It works like the button holder but has no icon. initView() must run before bind(), or
 * the null fields make bind() fill nothing.
 */
package com.didi.global.fintech.cashier.ui.viewholder.item

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.viewholder.GlobalCashierBaseViewHolder

class GlobalCashierSupplementLinkViewHolder : GlobalCashierBaseViewHolder {

    var tvLabel: TextView? = null
    var tvClick: TextView? = null

    constructor(context: Context, parent: ViewGroup)
            : super(context, parent)

    override fun layout(): Int {
        return R.layout.viewholder_global_cashier_channel_item_operation_link
    }

    override fun initView() {
        super.initView()

        // tvLabel reads the same tv_info id that the button holder stores as tvInfo.
        tvLabel = mRootView.findViewById(R.id.tv_info)
        tvClick = mRootView.findViewById(R.id.tv_click)
    }

    fun bind(supplementInfo: Payment.PaymentLineSupplementInfo, listener: ((String, String?) -> Unit)?): GlobalCashierSupplementLinkViewHolder {
        // bind message

        tvLabel?.content(supplementInfo.text)
        tvClick?.content(supplementInfo.button?.text)

        // The whole row is the tap target, and it reports "TEXT_LINK" with the button's
        // redirectUrl, or null if there is no button.
        mRootView.click {
            listener?.invoke("TEXT_LINK", supplementInfo.button?.redirectUrl)
        }
        return this
    }
}
