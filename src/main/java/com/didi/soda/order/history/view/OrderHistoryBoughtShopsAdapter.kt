/*
 * Shows previously bought shops as a horizontal or vertical list of shop cards inside a
 * RecyclerView. setModel copies the model's shops into shopList, stores the click logic and
 * refreshes every row. Each row is a ShopItemHolder around a new ShopCardView. Binding passes the
 * shop and the logic to the holder, which fills the card, routes taps to logic and reports the
 * shop as shown.
 */
package com.didi.soda.order.history.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.order.history.BoughtShopsRvModel
import com.didi.soda.order.history.binder.OrderHistoryBoughtShopsBinder

internal class OrderHistoryBoughtShopsAdapter : RecyclerView.Adapter<OrderHistoryBoughtShopsAdapter.Companion.InnerHolder>() {

    private lateinit var model: BoughtShopsRvModel
    private var logic: OrderHistoryBoughtShopsBinder.OrderHistoryBoughtShopsBinderLogic? = null

    /**
     * Backing list for every position; setModel replaces its contents rather than the list itself,
     * so the reference stays the same.
     */
    val shopList: ArrayList<HomeBusinessInfoRvModel> = ArrayList()

    companion object {

        abstract class InnerHolder(val context: Context, container: View) : RecyclerView.ViewHolder(container) {

            var logic: OrderHistoryBoughtShopsBinder.OrderHistoryBoughtShopsBinderLogic? = null

            /**
             * Keeps the logic on the holder so subclasses can reach it after binding; subclasses
             * call super first.
             */
            open fun setData(itemModel: HomeBusinessInfoRvModel, logic: OrderHistoryBoughtShopsBinder.OrderHistoryBoughtShopsBinderLogic?) {
                this.logic = logic
            }
        }

        class ShopItemHolder(context: Context, private val cardView: ShopCardView) : InnerHolder(context, cardView) {

            override fun setData(shopModel: HomeBusinessInfoRvModel, logic: OrderHistoryBoughtShopsBinder.OrderHistoryBoughtShopsBinderLogic?) {
                super.setData(shopModel, logic)
                cardView.setData(shopModel)
                cardView.setOnClickListener {
                    logic?.onShopItemClick(shopModel)
                }
                // Runs on every bind, so a shop that scrolls back into view is reported again.
                logic?.showItemShop(shopModel)
            }
        }

    }

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
        holder.setData(shopList[position], logic)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder {
        // viewType is ignored: every row gets its own new ShopCardView.
        return ShopItemHolder(parent.context, ShopCardView(parent.context))
    }

    override fun getItemCount(): Int {
        return shopList.size
    }

    /**
     * The logic is stored before the refresh so rows bound by notifyDataSetChanged already receive
     * it.
     */
    fun setModel(model: BoughtShopsRvModel, logic: OrderHistoryBoughtShopsBinder.OrderHistoryBoughtShopsBinderLogic?) {
        this.model = model
        this.logic = logic
        shopList.clear()
        shopList.addAll(model.shopList)
        notifyDataSetChanged()
    }
}
