/*
 * Builds the view holder for a corner tag from the tag's type string and returns null for types it
 * does not know, so callers must handle a missing holder.
 */
package com.didi.global.fintech.cashier.ui.viewholder.item

import android.content.Context
import android.view.ViewGroup

import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.ui.viewholder.GlobalCashierBaseViewHolder

object GlobalCashierCornerTagViewHolderFactory {

    fun newInstance(
        cornerTag: Payment.CornerTag,
        context: Context,
        parent: ViewGroup,
        listener: ((Payment.CornerTag.ExtraInfo) -> Unit)?= null): GlobalCashierBaseViewHolder? {
        // Matching is exact and case-sensitive. Only the icon holder gets the optional listener;
        // the label holder ignores it.
        return when(cornerTag.type) {
            "ICON" -> GlobalCashierCornerTagIconViewHolder(context, parent).bind(cornerTag, listener)
            "TEXT" -> GlobalCashierCornerTagLabelViewHolder(context, parent).bind(cornerTag)
            else -> null
        }
    }
}
