/*
 * Shows one payment-line supplement as an icon, a text and a button label, using the
 * operation-button layout. initView() caches the three views from mRootView. bind() must come
 * after initView(): before it the fields are null and the safe calls quietly skip them.
 */
package com.didi.global.fintech.cashier.ui.viewholder.item

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.didi.global.fintech.cashier.lib.ui.kts.click
import com.didi.global.fintech.cashier.lib.ui.kts.content
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.ui.R
import com.didi.global.fintech.cashier.ui.kts.load
import com.didi.global.fintech.cashier.ui.viewholder.GlobalCashierBaseViewHolder

class GlobalCashierSupplementButtonViewHolder : GlobalCashierBaseViewHolder {

    var ivIcon: ImageView? = null
    var tvInfo: TextView? = null
    var tvClick: TextView? = null

    constructor(context: Context, parent: ViewGroup)
            : super(context, parent)

    override fun layout(): Int {
        return R.layout.viewholder_global_cashier_channel_item_operation_button
    }

    override fun initView() {
        super.initView()

        ivIcon = mRootView.findViewById(R.id.iv_icon)
        tvInfo = mRootView.findViewById(R.id.tv_info)
        tvClick = mRootView.findViewById(R.id.tv_click)
    }

    /**
     * Returns this so a caller can bind and use the holder in one expression. A null listener
     * turns the tap into a no-op.
     */
    fun bind(supplementInfo: Payment.PaymentLineSupplementInfo, listener: ((String, String?) -> Unit)?): GlobalCashierSupplementButtonViewHolder {
        // bind message

        tvInfo?.content(supplementInfo.text)
        ivIcon?.load(supplementInfo.icon)
        tvClick?.content(supplementInfo.button?.text)

        // Taps anywhere on the root row fire the listener, not only taps on tvClick. The listener
        // always gets "TEXT_LINK" and the button's redirectUrl, which is null when button is null.
        mRootView.click {
            listener?.invoke("TEXT_LINK", supplementInfo.button?.redirectUrl)
        }
        return this
    }
}
