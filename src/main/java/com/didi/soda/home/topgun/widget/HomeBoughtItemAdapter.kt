/*
 * Adapter for a horizontal row of shop cards inside a brand block. setData stores the brand model,
 * the block scope and an optional Logic, copies topicItems and redraws. Every position gets a
 * HomeBoughtItemHolder wrapping a new HomeBoughtShopCardView. Binding hands the card its business
 * info, wires a click that opens the shop page through Logic and records a click event, and sets
 * an appear callback that reports the shop through Logic. setData must run before any bind.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.blocks.scope.BlockScopeBase
import com.didi.soda.blocks.scope.IBlockScope
import com.didi.soda.customer.blocks.ItemOperationListener
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.home.topgun.binder.HomeBoughtBinder
import com.didi.soda.home.topgun.binder.model.HomeBrandRvModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.TopicItemModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper

class HomeBoughtItemAdapter : RecyclerView.Adapter<HomeBoughtItemAdapter.Companion.InnerHolder>() {

    /**
     * lateinit, so binding before setData throws UninitializedPropertyAccessException.
     */
    private lateinit var model: HomeBrandRvModel

    private lateinit var scope: BlockScopeBase

    /**
     * Optional; when null, shop clicks open no page, but the click is still tracked.
     */
    private var logic: HomeBoughtBinder.Companion.Logic? = null

    private val items = ArrayList<TopicItemModel>()

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
        val model = items[position]
        holder.setData(model, this.model, scope, logic)
    }

    /**
     * viewType is ignored; every item uses the same card view and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder {
        val cardView = HomeBoughtShopCardView(parent.context)
        return Companion.HomeBoughtItemHolder(parent.context, cardView)
    }

    /**
     * 初始化模型
     */
    fun setData(model: HomeBrandRvModel, scope: BlockScopeBase, logic: HomeBoughtBinder.Companion.Logic?) {
        this.model = model
        this.scope = scope
        this.logic = logic
        items.clear()
        items.addAll(model.topicItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {
        /**
         * Base holder that keeps the Logic from the latest bind, so onShopItemClick can open pages
         * with it.
         */
        abstract class InnerHolder(val context: Context, container: View) :
            RecyclerView.ViewHolder(container) {
            var logic: HomeBoughtBinder.Companion.Logic? = null

            open fun setData(
                itemModel: TopicItemModel,
                model: HomeBrandRvModel,
                scope: BlockScopeBase,
                logic: HomeBoughtBinder.Companion.Logic?
            ) {
                this.logic = logic
            }

            /**
             * Forwards only when the item view implements ItemOperationListener; otherwise it does
             * nothing.
             */
            fun onAppear() {
                if (itemView is ItemOperationListener) {
                    (itemView as ItemOperationListener).onItemAppear()
                }
            }

            fun onShopItemClick(scope: IBlockScope, shop: HomeBusinessInfoRvModel, brand: HomeBrandRvModel) {
                // Builds the nested params map: the shop id and its bi_data, plus actinfo as JSON
                // when the shop has activity info.
                val p = mutableMapOf<String, Any?>(
                    "shopid" to shop.mShopId,
                    "bi_data" to HomeOmegaHelper.getInstance()
                        .getBusinessBiData(shop, null),
                )
                shop.mActInfo?.let {
                    val actInfo = GsonUtil.toJson(it)
                    p.put("actinfo", actInfo)
                }
                // A shop without its own url falls back to "businessPage".
                val url = shop.url ?: "businessPage"
                logic?.openPage(
                    context,
                    scope,
                    hashMapOf(
                        "url" to url,
                        "sceneType" to 22,
                        "actValidateType" to 1,
                        "actInfo" to (shop.mActInfo?.let {
                            GsonUtil.toJson(it)
                        } ?: ""),
                        "params" to p
                    )
                )
                // Runs whether or not a Logic was present to open the page.
                HomeOmegaHelper.getInstance().trackBrandShopClick(brand, shop)
            }
        }

        /**
         * 商铺卡片视图
         */
        class HomeBoughtItemHolder(context: Context, private val cardView: HomeBoughtShopCardView) :
            InnerHolder(context, cardView) {

            override fun setData(
                itemModel: TopicItemModel,
                model: HomeBrandRvModel,
                scope: BlockScopeBase,
                logic: HomeBoughtBinder.Companion.Logic?
            ) {
                // The super call runs first, so the logic field is set before any click handler
                // can read it.
                super.setData(itemModel, model, scope, logic)
                val businessModel = itemModel.businessInfo
                // If businessInfo is null, the card is hidden and its listeners are cleared for
                // this position.
                if (businessModel == null) {
                    cardView.visibility = View.INVISIBLE
                    cardView.setOnClickListener(null)
                    cardView.setAppearListener { }
                }
                businessModel?.let {
                    cardView.visibility = View.VISIBLE
                    cardView.setData(it, model)
                    cardView.setOnClickListener {
                        onShopItemClick(scope, businessModel, model)
                    }
                    cardView.setAppearListener {
                        logic?.showItemShop(businessModel, model)
                    }
                    // Calls onAppear directly on every bind with business info, in addition to the
                    // appear listener set on the card.
                    onAppear()
                }
            }
        }
    }
}
