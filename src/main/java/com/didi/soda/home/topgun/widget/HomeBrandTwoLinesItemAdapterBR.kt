/*
 * Shows the shop items of one brand block as a RecyclerView list of HomeBusinessItemView cards.
 * bindData copies the model's topicItems into items and stores model, scope and logic, and
 * onBindViewHolder hands them to each holder, so bindData must run before the first layout or the
 * lateinit fields throw. Each holder fills its card and sets a click that opens the shop page,
 * records click tracking and, for ads, reports the ad click. Card appearance is forwarded to
 * logic.showItemShop.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.blocks.scope.BlockScopeBase
import com.didi.soda.blocks.scope.IBlockScope
import com.didi.soda.customer.blocks.ItemOperationListener
import com.didi.soda.customer.foundation.rpc.task.AdRpcHelper
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.home.topgun.binder.HomeBrandBinderBR
import com.didi.soda.home.topgun.binder.model.HomeBrandRvModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.TopicItemModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper

class HomeBrandTwoLinesItemAdapterBR : RecyclerView.Adapter<HomeBrandTwoLinesItemAdapterBR.Companion.InnerHolder>() {

    /**
     * Set only by bindData; reading it before the first bindData throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scope: BlockScopeBase

    lateinit var model: HomeBrandRvModel

    var logic: HomeBrandBinderBR.Companion.Logic? = null

    /**
     * Adapter-owned copy of model.topicItems. Positions and getItemCount come from this list, so
     * later changes to the model show only after another bindData.
     */
    val items = ArrayList<TopicItemModel>()

    companion object {

        // Keeps the logic passed at bind time so the click path can reach it; subclasses call
        // super.setData first so logic is current before listeners use it.
        abstract class InnerHolder(val context: Context, container: View) : RecyclerView.ViewHolder(container) {

            var logic: HomeBrandBinderBR.Companion.Logic? = null

            open fun setData(itemModel: TopicItemModel, model: HomeBrandRvModel, scope: BlockScopeBase, logic: HomeBrandBinderBR.Companion.Logic?) {
                this.logic = logic
            }

            /**
             * Forwards appearance only when the card view implements ItemOperationListener; other
             * views are left alone.
             */
            fun onAppear() {
                if (itemView is ItemOperationListener) {
                    (itemView as ItemOperationListener).onItemAppear()
                }
            }

            /**
             * The nested param map carries the shop id, tracking data and, when present, the
             * activity info as JSON, which is also sent at the top level as actInfo or as an empty
             * string. With logic null, no page opens but the click is still tracked.
             */
            fun onShopItemClick(scope: IBlockScope, shop: HomeBusinessInfoRvModel, brand: HomeBrandRvModel) {
                val param = mutableMapOf<String, Any?>()
                param["shopid"] = shop.mShopId
                param["bi_data"] = HomeOmegaHelper.getInstance().getBusinessBiData(shop, null)
                shop.mActInfo?.let {
                    param["actinfo"] = GsonUtil.toJson(it)
                }

                //跳转店铺，拿到url
                val url = shop.url ?: "businessPage"

                logic?.openPage(context, scope, hashMapOf<String, Any>(
                        "url" to url,
                        "sceneType" to 22,
                        "actValidateType" to 1,
                        "actInfo" to (shop.mActInfo?.let { GsonUtil.toJson(it) } ?: ""),
                        "params" to param))
                HomeOmegaHelper.getInstance().trackBrandShopClick(brand, shop)
                // An ad click is reported only when the shop has ad extension data and its ad tag
                // has content.
                if (shop.adExt != null && shop.mAdTag?.content != null) {
                    AdRpcHelper.reportAdClick(shop)
                }
            }
        }


        class HomeBrandTwoLinesItemHolder(context: Context, private val cardView: HomeBusinessItemView) : InnerHolder(context, cardView) {
            override fun setData(itemModel: TopicItemModel, model: HomeBrandRvModel, scope: BlockScopeBase, logic: HomeBrandBinderBR.Companion.Logic?) {
                super.setData(itemModel, model, scope, logic)
                // Items without businessInfo hide the card and drop its click listener, then return.
                val shopItem = itemModel.businessInfo
                if (shopItem == null) {
                    cardView.setOnClickListener(null)
                    cardView.visibility = View.INVISIBLE
                    return
                }
                cardView.visibility = View.VISIBLE
                cardView.setData(shopItem)
                // Listeners are replaced on every bind so a recycled card acts on the shop at its
                // current position.
                cardView.setOnClickListener { onShopItemClick(scope, shopItem, model) }
                cardView.setAppearListener { logic?.showItemShop(shopItem, model) }
                onAppear()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder {
        val parent = parent.context
        // Every position gets the same card type; viewType is not read.
        return HomeBrandTwoLinesItemHolder(parent, HomeBusinessItemView(parent))
    }

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
        val item = items[position]
        holder.setData(item, model, scope, logic)
    }


    /**
     * Replaces the whole list and redraws every row; an empty topicItems leaves zero rows.
     */
    fun bindData(model: HomeBrandRvModel, scope: BlockScopeBase, logic: HomeBrandBinderBR.Companion.Logic?) {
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

}
