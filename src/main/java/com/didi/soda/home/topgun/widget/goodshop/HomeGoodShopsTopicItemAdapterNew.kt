/*
 * Shows a topic's items as a list of cards. Each card is either a shop card or a "view more" card,
 * chosen by the item's view type. bindData must run first: it stores the topic model, block scope
 * and optional logic object, copies the topic's items and refreshes the list. Each holder then
 * gets its item together with the shared topic, scope and logic. Shop clicks are logged and then
 * go to logic.fastBuy or logic.openPage, depending on the shop's order way. When logic is null,
 * clicks, the more-page action and shop appear callbacks do nothing.
 */
package com.didi.soda.home.topgun.widget.goodshop

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.didi.soda.blocks.scope.BlockScopeBase
import com.didi.soda.blocks.scope.IBlockScope
import com.didi.soda.customer.blocks.ItemOperationListener
import com.didi.soda.customer.foundation.rpc.entity.ActionInfoEntity
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.home.topgun.binder.goodshop.GoodShopsTopicBinderNew
import com.didi.soda.home.topgun.binder.model.GoodShopsTopicItemModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicItemModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper

import com.didi.soda.home.topgun.widget.ViewMoreItemView

class HomeGoodShopsTopicItemAdapterNew : RecyclerView.Adapter<HomeGoodShopsTopicItemAdapterNew.Companion.InnerHolder>() {

    /**
     * Set only by bindData; onBindViewHolder reads it, so binding before bindData would throw.
     */
    private lateinit var topicModel: HomeTopicRvModel
    private lateinit var blockScope: BlockScopeBase
    /**
     * Passed down to every holder; a null value turns all card actions into no-ops.
     */
    private var logic: GoodShopsTopicBinderNew.Companion.Logic? = null
    /**
     * The adapter's own list, filled from the model's items, so the item count and positions
     * follow this list.
     */
    private val items = ArrayList<TopicItemModel>()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Companion.InnerHolder {
        // view type 3 is a shop card, anything else is the "view more" card
        val holder = if (viewType == 3) {
            Companion.GoodShopItemHolderNew(parent.context, HomeGoodShopsItemViewNew(parent.context))
        } else {
            Companion.ViewMoreHolderNew(parent.context, ViewMoreItemView(parent.context))
        }
        return holder
    }

    override fun onBindViewHolder(holder: Companion.InnerHolder, position: Int) {
        // Every item must be a GoodShopsTopicItemModel, whatever its view type, or this cast
        // throws.
        holder.setData(items[position] as GoodShopsTopicItemModel, topicModel, blockScope, position, logic)
    }

    override fun getItemViewType(position: Int): Int {
        // The item decides its card type; createViewHolder maps 3 to a shop card and any other
        // value to a view-more card.
        return items[position].getViewType()
    }

    fun bindData(model: HomeTopicRvModel, scope: BlockScopeBase, logic: GoodShopsTopicBinderNew.Companion.Logic?) {
        this.topicModel = model
        this.blockScope = scope
        this.logic = logic

        // Clearing first means a second bindData replaces the items instead of appending to them.
        items.clear()
        items.addAll(model.getItems())
        // Redraws the whole list, because the old and new items are not compared.
        notifyDataSetChanged()
    }

    companion object {

        abstract class InnerHolder(val context: Context, container: View) : RecyclerView.ViewHolder(container) {
            var logic: GoodShopsTopicBinderNew.Companion.Logic? = null

            /**
             * Subclasses call this first so that onShopItemClick and their click lambdas see the
             * current logic.
             */
            open fun setData(itemModel: GoodShopsTopicItemModel, model: HomeTopicRvModel, scope: BlockScopeBase, position: Int, logic: GoodShopsTopicBinderNew.Companion.Logic?) {
                this.logic = logic
            }

            fun onShopItemClick(scope: IBlockScope, shop: HomeBusinessInfoRvModel, topic: HomeTopicRvModel) {
                // The click is tracked before the branch, so it is logged even when logic is null
                // and nothing opens.
                HomeOmegaHelper.getInstance().trackTopicShopClick(topic, shop)
                // An order way of 1 goes through fastBuy with a fixed parameter map; any other
                // value opens a page.
                if (shop.orderWay == 1) {
                    if (logic != null) {
                        logic!!.fastBuy(context,
                                scope,
                                hashMapOf(
                                        "fromType" to 7,
                                        "sceneType" to 22,
                                        "source" to 1,
                                        "actValidateType" to 1,
                                        "actInfo" to GsonUtil.toJson(shop.mActInfo ?: ""),
                                        "shopId" to shop.mShopId,
                                        "itemId" to shop.mItemId,
                                        "cHasWine" to shop.mHasWine,
                                        "maxLevel" to 2,
                                        "itemNode" to GsonUtil.toJson(shop.mNode ?: "")
                                )
                        )
                    }
                } else {
                    // The page parameters carry the shop id and bi data; an item action and act
                    // info are added below only when present.
                    val params = mutableMapOf<String, Any?>(
                            "shopid" to shop.mShopId,
                            "bi_data" to HomeOmegaHelper.getInstance().getBusinessBiData(shop, null)
                    )
                    // For example, with item id "42" the map gets an ActionInfoEntity with that
                    // item id and type 2; a null or empty id adds nothing.
                    if (!shop.mItemId.isNullOrEmpty()) {
                        val actionInfoEntity = ActionInfoEntity()
                        actionInfoEntity.setItemId(shop.mItemId)
                        actionInfoEntity.setType(2)
                        params["actionInfoDict"] = actionInfoEntity
                    }
                    val actInfo = shop.mActInfo
                    if (actInfo != null) {
                        params["actinfo"] = GsonUtil.toJson(actInfo)
                    }
                    // Without a shop url the page route falls back to "businessPage".
                    val url = shop.url ?: "businessPage"
                    if (logic != null) {
                        logic!!.openPage(context, scope, hashMapOf(
                                "url" to url,
                                "enable_page_result" to 1,
                                "sceneType" to 22,
                                "actValidateType" to 1,
                                "actInfo" to GsonUtil.toJson(shop.mActInfo ?: ""),
                                "params" to params
                        ))
                    }
                }
            }

            fun onAppear() {
                // The appear notice reaches only views that implement ItemOperationListener; other
                // views ignore it.
                val itemView = itemView
                if (itemView is ItemOperationListener) {
                    itemView.onItemAppear()
                }
            }
        }

        class ViewMoreHolderNew(context: Context, cardView: ViewMoreItemView) : InnerHolder(context, cardView) {

            private val cardView: ViewMoreItemView = cardView

            override fun setData(itemModel: GoodShopsTopicItemModel, model: HomeTopicRvModel, scope: BlockScopeBase, position: Int, logic: GoodShopsTopicBinderNew.Companion.Logic?) {
                super.setData(itemModel, model, scope, position, logic)
                // With no view-more entity, the card gets no data, no listener and no appear call.
                val viewMoreEntity = itemModel.getViewMore()
                if (viewMoreEntity != null) {
                    cardView.setData(viewMoreEntity)
                    // The lambda captures the logic passed to this bind, not the holder's field.
                    cardView.setOnClickListener { if (logic != null) logic.toMorePage(model, null, false) }
                    onAppear()
                }
            }
        }

        class GoodShopItemHolderNew(context: Context, cardView: HomeGoodShopsItemViewNew) : InnerHolder(context, cardView) {
            private val cardView: HomeGoodShopsItemViewNew = cardView

            override fun setData(itemModel: GoodShopsTopicItemModel, model: HomeTopicRvModel, scope: BlockScopeBase, position: Int, logic: GoodShopsTopicBinderNew.Companion.Logic?) {
                super.setData(itemModel, model, scope, position, logic)
                val shopModel = itemModel.getBusinessInfo()
                if (shopModel != null) {
                    cardView.setData(model, shopModel, position)
                    // The click goes through onShopItemClick, so tracking and routing use the
                    // logic stored by super.setData.
                    cardView.setOnClickListener { onShopItemClick(scope, shopModel, model) }
                    // This callback is only stored here; the card view decides when to invoke it,
                    // and it reports the shop to logic.showItemShop.
                    cardView.appearListener = {
                        if (logic != null) {
                            logic.showItemShop(model, shopModel)
                        }
                    }
                    // Runs on every bind, so a recycled holder signals appearance again each time
                    // it is rebound.
                    onAppear()
                }
            }
        }
    }
}
