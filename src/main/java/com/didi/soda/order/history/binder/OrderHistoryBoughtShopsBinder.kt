/*
 * The row of shops the user bought from before, over the order history: its title and one entry
 * per shop, a tap on which opens the shop's page.
 */
package com.didi.soda.order.history.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemBinder
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.business.BusinessOpen
import com.didi.soda.customer.R
import com.didi.soda.order.history.BoughtShopsRvModel

/**
 * The scope context is kept only to hand to BusinessOpen when a shop entry is tapped; a null scope
 * context is passed on to it unchanged.
 */
class OrderHistoryBoughtShopsBinder(private val scopeContext: ScopeContext?) :
    ItemBinder<BoughtShopsRvModel, OrderHistoryBoughtShopsBinder.Holder>() {

    class Holder(parent: ViewGroup) : ItemViewHolder<BoughtShopsRvModel>(
        LayoutInflater.from(parent.context).inflate(R.layout.customer_order_history_bought_shops, parent, false)) {
        val title: TextView = itemView.findViewById(R.id.customer_bought_shops_title)
        val shops: LinearLayout = itemView.findViewById(R.id.customer_bought_shops_list)
    }

    override fun bindDataType(): Class<BoughtShopsRvModel> = BoughtShopsRvModel::class.java

    override fun create(inflater: LayoutInflater, parent: ViewGroup): Holder = Holder(parent)

    /**
     * Each bind rebuilds the shop entries from scratch, so a recycled holder shows only the
     * current model's shops; an empty shopList leaves the title with no entries under it.
     */
    override fun bind(holder: Holder, item: BoughtShopsRvModel) {
        holder.title.text = item.title
        // Without clearing, entries from the row this holder showed before would stay, and every
        // rebind would add its shops again below them.
        holder.shops.removeAllViews()
        item.shopList.forEach { shop ->
            holder.shops.addView(TextView(holder.shops.context).apply {
                text = shop.mShopName
                // The shop id is captured per entry, so each tap opens the page of its own shop;
                // the value given to from is passed to BusinessOpen as it stands.
                setOnClickListener { BusinessOpen.create(scopeContext, shop.mShopId).from(2).open() }
            })
        }
    }
}
