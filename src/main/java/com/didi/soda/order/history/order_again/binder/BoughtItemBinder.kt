/*
 * The shop cards of the order-again list: a BoughtItemHolder per BoughtItemModel, whose actions go
 * to the listener the view sets; each bound card counts as the shop's showing.
 */
package com.didi.soda.order.history.order_again.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.soda.customer.R
import com.didi.soda.order.history.order_again.BoughtDishBinderProvider

internal class BoughtItemBinder(val dishBinderProvider: BoughtDishBinderProvider) : ItemBinder<BoughtItemModel, BoughtItemHolder>() {

    private var actionListener: BoughtItemActionListener? = null

    fun setActionListener(listener: BoughtItemActionListener?) {
        actionListener = listener
    }

    override fun bindDataType(): Class<BoughtItemModel> = BoughtItemModel::class.java

    override fun create(inflater: LayoutInflater, parent: ViewGroup): BoughtItemHolder =
        BoughtItemHolder(inflater.inflate(R.layout.customer_item_bought_layout, parent, false))

    override fun bind(holder: BoughtItemHolder, item: BoughtItemModel) {
        holder.bindItem(item, actionListener)
        actionListener?.onShopShow(item)
    }
}
