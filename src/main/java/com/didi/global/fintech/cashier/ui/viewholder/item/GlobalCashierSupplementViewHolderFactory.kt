/*
 * Turns a payment line's supplement info into a bound view holder, picking the holder class from
 * the info's format and passing the optional click callback into bind.
 */
package com.didi.global.fintech.cashier.ui.viewholder.item

import android.content.Context
import android.view.ViewGroup
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.ui.viewholder.GlobalCashierBaseViewHolder

object GlobalCashierSupplementViewHolderFactory {

    fun newInstance(
        supplementInfo: Payment.PaymentLineSupplementInfo,
        context: Context,
        parent: ViewGroup,
        click: ((event: String, url: String?) -> Unit)?
    ): GlobalCashierBaseViewHolder? {

        // Format matching is exact and case-sensitive; any other value, including a lowercase one,
        // returns null and no holder is built.
        return when (supplementInfo.format) {
            "TEXT_BUTTON" -> GlobalCashierSupplementButtonViewHolder(context, parent).bind(supplementInfo, click)
            "TEXT_LINK" -> GlobalCashierSupplementLinkViewHolder(context, parent).bind(supplementInfo, click)
            else -> null
        }
    }

}
