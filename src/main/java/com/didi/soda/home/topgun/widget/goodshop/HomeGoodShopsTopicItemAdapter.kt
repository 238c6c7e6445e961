/*
 * Shows a topic's items in a RecyclerView as shop cards or a trailing view-more card. setData
 * stores the topic model, scope and Logic, then copies the items and redraws everything. Each bind
 * hands the item and that shared state to its holder. Shop clicks send a tracking event, then call
 * Logic either to buy directly or to open a page. setData must run before the first bind, because
 * model and scope are lateinit.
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
import com.didi.soda.home.topgun.binder.GoodShopsTopicBinder.Companion.Logic
import com.didi.soda.home.topgun.binder.model.GoodShopsTopicItemModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicItemModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper

import viewmore.ViewMoreItemView

internal class HomeGoodShopsTopicItemAdapter : RecyclerView.Adapter<HomeGoodShopsTopicItemAdapter.Companion.InnerHolder>() {

    /**
     * Reading model or scope before setData has run throws UninitializedPropertyAccessException.
     */
    private lateinit var model: HomeTopicRvModel
    private lateinit var scope: BlockScopeBase
    /**
     * Can be null; every Logic call below uses a safe call, so clicks and appear events then do
     * nothing.
     */
    private var logic: Logic? = null

    /**
     * A private copy of model.items, so the adapter only sees changes to that list on the next
     * setData.
     */
    private val items = ArrayList<TopicItemModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder {
        return when (viewType) {
            // 3 为店铺卡片，其余为查看更多
            3 -> GoodShopItemHolder(parent.context, HomeGoodShopsItemView(parent.context))
            else -> ViewMoreHolder(parent.context, ViewMoreItemView(parent.context))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any viewType other than 3 falls to the view-more holder in onCreateViewHolder.
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
        // Every item must be a GoodShopsTopicItemModel, or this cast throws ClassCastException.
        holder.setData(items[position] as GoodShopsTopicItemModel, model, scope, logic)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setData(model: HomeTopicRvModel, scope: BlockScopeBase, logic: Logic?) {
        this.model = model
        this.scope = scope
        this.logic = logic
        items.clear()
        items.addAll(model.items)
        // Rebinds the whole list with no diffing, even when only one item changed.
        notifyDataSetChanged()
    }

    companion object {

        /**
         * Binds only when viewMore is non-null; if it is null, the card is not updated and gets no
         * new click listener.
         */
        internal class ViewMoreHolder(context: Context, private val cardView: ViewMoreItemView) : InnerHolder(context, cardView) {
            override fun setData(itemModel: GoodShopsTopicItemModel, model: HomeTopicRvModel, scope: BlockScopeBase, logic: Logic?) {
                super.setData(itemModel, model, scope, logic)
                itemModel.viewMore?.let {
                    cardView.setData(it)
                    cardView.setOnClickListener {
                        // Always passes null and false as the extra arguments, whichever card was
                        // tapped.
                        logic?.toMorePage(model, null, false)
                    }
                    onAppear()
                }
            }
        }

        internal class GoodShopItemHolder(context: Context, private val cardView: HomeGoodShopsItemView) : InnerHolder(context, cardView) {
            override fun setData(itemModel: GoodShopsTopicItemModel, model: HomeTopicRvModel, scope: BlockScopeBase, logic: Logic?) {
                super.setData(itemModel, model, scope, logic)
                itemModel.shopModel?.let { shop ->
                    cardView.setData(shop)
                    cardView.setOnClickListener {
                        onShopItemClick(scope, shop, model)
                    }
                    // The card fires this callback to report the shop's exposure through Logic,
                    // separately from the click path.
                    cardView.setAppearListener {
                        logic?.showItemShop(model, shop)
                    }

                    onAppear()
                }
            }
        }

        /**
         * Keeps logic so onShopItemClick can reach it; subclasses call super.setData first, so
         * logic is set before any listener can fire.
         */
        internal abstract class InnerHolder(val context: Context, container: View) : RecyclerView.ViewHolder(container) {
            var logic: Logic? = null
            open fun setData(itemModel: GoodShopsTopicItemModel, model: HomeTopicRvModel, scope: BlockScopeBase, logic: Logic?) {
                this.logic = logic
            }
            fun onAppear() {
                // Only views that implement ItemOperationListener are told they appeared; other
                // views are skipped.
                if (itemView is ItemOperationListener) {
                    (itemView as ItemOperationListener).onItemAppear()
                }
            }
            fun onShopItemClick(scope: IBlockScope, shop: HomeBusinessInfoRvModel, topic: HomeTopicRvModel) {
                // The click is tracked before either branch, so quick buy and page opening both
                // report it.
                HomeOmegaHelper.getInstance().trackTopicShopClick(topic, shop)
                // orderWay 1 goes to fastBuy; any other value, including the default, opens a
                // page.
                if (shop.orderWay == 1) {
                    // 快捷购买
                    val setups = HashMap<String, Any?>()
                    setups["fromType"] = 7
                    setups["sceneType"] = 22
                    setups["source"] = 1
                    setups["actValidateType"] = 1
                    // A null mActInfo is serialized from an empty string instead of being left
                    // out.
                    setups["actInfo"] = GsonUtil.toJson(shop.mActInfo ?: "")
                    setups["shopId"] = shop.mShopId
                    setups["itemId"] = shop.mItemId
                    setups["cHasWine"] = shop.mHasWine
                    setups["maxLevel"] = 2
                    setups["itemNode"] = GsonUtil.toJson(shop.mNode ?: "")
                    logic?.fastBuy(context, scope, setups)
                } else {
                    // 跳转店铺页
                    val params = mutableMapOf<String, Any?>("shopid" to shop.mShopId, "bi_data" to HomeOmegaHelper.getInstance().getBusinessBiData(shop, null))
                    // actionInfoDict with type 2 is added only for a non-empty item id, so shops
                    // without an item open with just shopid and bi_data.
                    if (!shop.mItemId.isNullOrEmpty()) {
                        val actionInfo = ActionInfoEntity()
                        actionInfo.setItemId(shop.mItemId)
                        actionInfo.setType(2)
                        params["actionInfoDict"] = actionInfo
                    }
                    // Unlike setups' actInfo, this key is left out entirely when mActInfo is null.
                    if (shop.mActInfo != null) {
                        params["actinfo"] = GsonUtil.toJson(shop.mActInfo)
                    }
                    // A null shop url falls back to "businessPage".
                    val url = shop.url ?: "businessPage"
                    val setups = HashMap<String, Any?>()
                    setups["url"] = url
                    setups["enable_page_result"] = 1
                    setups["sceneType"] = 22
                    setups["actValidateType"] = 1
                    setups["actInfo"] = GsonUtil.toJson(shop.mActInfo ?: "")
                    setups["params"] = params
                    logic?.openPage(context, scope, setups)
                }
            }
        }
    }
}
