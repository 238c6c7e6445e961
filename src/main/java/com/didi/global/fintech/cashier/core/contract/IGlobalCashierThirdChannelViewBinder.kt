/*
 * Third-channel view binder contract that reacts to payment-method clicks and spread clicks and
 * can clear every method selection.
 */
package com.didi.global.fintech.cashier.core.contract

import com.didi.global.fintech.cashier.ui.IGlobalCashierThirdChannelViewHolder
import com.didi.global.fintech.cashier.ui.viewholder.item.ChannelItemViewHolderData

interface IGlobalCashierThirdChannelViewBinder :
    IGlobalCashierBaseViewBinder<IGlobalCashierThirdChannelViewHolder> {

    fun onMethodClick(viewHolderData: ChannelItemViewHolderData )

    /**
     * The null default lets callers invoke onSpreadClick() with no item.
     */
    fun onSpreadClick(viewHolderData: ChannelItemViewHolderData? = null)

    fun removeAllMethodSelect()
}
