/*
 * Turns a topic's item list into good-price zone cards. bindTopic copies the topic's items and
 * layout params into the adapter. getItemViewType then picks a shop or dish holder for each item,
 * and onBindViewHolder hands the item to that holder. Both holders send clicks and exposure events
 * to the shared Logic. bindTopic must run before the RecyclerView binds anything, because model
 * and mScopeContext are lateinit and getItemViewType reads model.
 */
package com.didi.soda.home.topgun.widget.goodprice

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.customer.blocks.ItemOperationListener
import com.didi.soda.home.topgun.binder.goodprice.GoodPriceZoneBinder.Companion.Logic
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicItemModel
import com.didi.soda.home.topgun.binder.model.TopicModelType
import com.didi.soda.home.topgun.widget.specialtopic.HomeSpecialTopicItemViewV2

class HomeGoodPriceZoneItemAdapter : RecyclerView.Adapter<HomeGoodPriceZoneItemAdapter.Companion.InnerHolder>() {

    /**
     * Set only by bindTopic; reading it before then throws, and getItemViewType reads it for every
     * position.
     */
    lateinit var model: HomeTopicRvModel

    lateinit var mScopeContext: ScopeContext

    /**
     * Computed per topic by Logic.resetLayoutParams. When non-null, the same instance is given to
     * every item view; when null, item views keep their own params.
     */
    var layoutParams: ViewGroup.LayoutParams? = null
    var logic: Logic? = null

    /**
     * Private copy of the topic's item list, replaced whole on each bindTopic so the count and
     * positions match the last bound topic.
     */
    private val items = ArrayList<TopicItemModel>()

    /**
     * Any view type other than TYPE_SHOP's value 1 builds a dish holder, so an unknown type falls
     * to the dish card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder {
        return when (viewType) {
            ViewType.TYPE_SHOP.value -> {
                GoodPriceZoneShopItemHolder(parent.context, HomeGoodPriceZoneItemView(parent.context))
            }
            else -> {
                GoodPriceZoneDishItemHolder(parent.context, HomeSpecialTopicItemViewV2(parent.context))
            }
        }
    }

    fun bindTopic(model: HomeTopicRvModel, scopeContext: ScopeContext, logic: Logic?) {
        this.model = model
        mScopeContext = scopeContext
        this.logic = logic

        items.clear()
        items.addAll(model.itemList())
        layoutParams = logic?.resetLayoutParams(model)
        // Full refresh, since both the item set and the layout params may have changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
        layoutParams?.let {
            holder.itemView.layoutParams = it
        }
        items[position].let {
            holder.setData(it, model, mScopeContext, position, logic)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Shop wins first: a TOPIC_207 topic makes every position a shop, as does any item with
        // business info. Otherwise an item with goods is a dish, and an item with neither, or a
        // position past the end, defaults to shop. For example, goods non-null, businessInfo null
        // and a non-207 topic gives 2.
        if (model.topicType() == TopicModelType.TOPIC_207 || items.getOrNull(position)?.businessInfo() != null) {
            return ViewType.TYPE_SHOP.value
        }
        return if (items.getOrNull(position)?.goodsItem() != null) {
            ViewType.TYPE_DISH.value
        } else {
            ViewType.TYPE_SHOP.value
        }
    }

    companion object {

        class GoodPriceZoneShopItemHolder(context: Context, private val cardView: HomeGoodPriceZoneItemView) : InnerHolder(context, cardView) {

            /**
             * The card is wired only when business info exists; without it, the holder hides the
             * card and drops its click listener.
             */
            override fun setData(itemModel: TopicItemModel?, model: HomeTopicRvModel, scope: ScopeContext, position: Int, logic: Logic?) {
                super.setData(itemModel, model, scope, position, logic)
                val hasShop = itemModel?.businessInfo() != null
                cardView.visibility = if (hasShop) View.VISIBLE else View.GONE
                if (!hasShop) {
                    cardView.setOnClickListener(null)
                }
                itemModel?.let {
                    it.businessInfo()?.let { shop ->
                        cardView.setData(shop, position)
                        cardView.setOnClickListener {
                            onShopItemClick(scope, shop, model)
                        }
                        cardView.appearListener = {
                            logic?.showItemShop(model, shop)
                        }
                        // Asks the item view to report exposure; the card's own onItemAppear fires
                        // appearListener only the first time a given shop model is shown.
                        onAppear()
                    }
                }
            }
        }

        class GoodPriceZoneDishItemHolder(context: Context, private val cardView: HomeSpecialTopicItemViewV2) : InnerHolder(context, cardView) {

            override fun setData(itemModel: TopicItemModel?, model: HomeTopicRvModel, scope: ScopeContext, position: Int, logic: Logic?) {
                super.setData(itemModel, model, scope, position, logic)
                itemModel?.let {
                    it.goodsItem()?.let { dish ->
                        cardView.setData(dish) { dish, isAddBtn ->
                            logic?.onItemDishCK(scope, model, dish, isAddBtn)
                        }
                        // isShowed lives on the dish model, so rebinding or recycling the holder
                        // does not report the same dish twice.
                        if (!dish.isShowed) {
                            logic?.showItemDish(model, dish)
                            dish.isShowed = true
                        }
                    }
                }
            }
        }

        /**
         * Base for both holders; it keeps the Logic from the latest setData so that click handling
         * reaches it.
         */
        abstract class InnerHolder(val context: Context, container: View) : RecyclerView.ViewHolder(container) {

            var logic: Logic? = null

            open fun setData(
                itemModel: TopicItemModel?,
                model: HomeTopicRvModel,
                scope: ScopeContext,
                position: Int,
                logic: Logic?
            ) {
                this.logic = logic
            }

            fun onAppear() {
                val itemView = itemView
                // Forwards only when the item view implements ItemOperationListener; otherwise
                // nothing is reported.
                if (itemView is ItemOperationListener) {
                    itemView.onItemAppear()
                }
            }

            fun onShopItemClick(scope: ScopeContext, shop: HomeBusinessInfoRvModel, topic: HomeTopicRvModel) {
                logic?.onItemShopCK(topic, shop)
            }
        }
    }

    /**
     * value is the int returned by getItemViewType and matched in onCreateViewHolder.
     */
    enum class ViewType(val value: Int) {
        TYPE_SHOP(1), TYPE_DISH(2)
    }
}
