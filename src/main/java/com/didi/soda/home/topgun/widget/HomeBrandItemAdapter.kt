/*
 * Shows a brand's topic items as a horizontal list of shop cards. setBrandData must run before any
 * binding, because it sets the lateinit model and scope that each bind passes to the holder. Each
 * holder stores the logic and fills a HomeBrandCardView. Its click handler opens the shop page and
 * tracks the click, and its appear handler reports the shop to logic.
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
import com.didi.soda.home.topgun.binder.HomeBrandBinder
import com.didi.soda.home.topgun.binder.model.HomeBrandRvModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.TopicItemModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper

/**
 * Brand item adapter
 */
class HomeBrandItemAdapter : RecyclerView.Adapter<HomeBrandItemAdapter.Companion.InnerHolder>() {

    /**
     * Set only by setBrandData. Binding before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: HomeBrandRvModel

    lateinit var scope: BlockScopeBase

    /**
     * Holds its own copy of model.items, so later changes to that list show only after the next
     * setBrandData.
     */
    val items = ArrayList<TopicItemModel>()

    var logic: HomeBrandBinder.Companion.Logic? = null

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
        holder.setData(items[position], model, scope, logic)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder {
        // viewType is ignored, so every row uses the same holder and card type.
        return HomeBrandItemHolder(parent.context, HomeBrandCardView(parent.context))
    }

    fun setBrandData(model: HomeBrandRvModel, scope: BlockScopeBase, logic: HomeBrandBinder.Companion.Logic?) {
        this.model = model
        this.scope = scope
        this.logic = logic
        items.clear()
        items.addAll(model.items)
        // No diffing is done; the whole list rebinds on every setBrandData.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {
        class HomeBrandItemHolder(context: Context, private val cardView: HomeBrandCardView) : InnerHolder(context, cardView) {

            /**
             * Logic is stored first, so it is kept even for items with no businessInfo. Those
             * items hide the card, clear its click and appear handlers, and return early.
             */
            override fun setData(itemModel: TopicItemModel, model: HomeBrandRvModel, scope: BlockScopeBase, logic: HomeBrandBinder.Companion.Logic?) {
                super.setData(itemModel, model, scope, logic)
                val shopModel = itemModel.businessInfo
                if (shopModel == null) {
                    // INVISIBLE rather than GONE keeps the card's space in the layout.
                    cardView.visibility = View.INVISIBLE
                    cardView.setOnClickListener(null)
                    // Holders are recycled, so the previous shop's appear listener is replaced
                    // with a no-op.
                    cardView.setAppearListener { }
                    return
                }
                cardView.visibility = View.VISIBLE
                cardView.setData(shopModel)
                cardView.setOnClickListener {
                    onShopItemClick(scope, shopModel, model)
                }
                cardView.setAppearListener {
                    logic?.showItemShop(shopModel, model)
                }
                onAppear()
            }

        }

        abstract class InnerHolder(val context: Context, container: View) : RecyclerView.ViewHolder(container) {

            /**
             * Kept on the holder because onShopItemClick reads it here rather than taking it as a
             * parameter.
             */
            var logic: HomeBrandBinder.Companion.Logic? = null

            open fun setData(itemModel: TopicItemModel, model: HomeBrandRvModel, scope: BlockScopeBase, logic: HomeBrandBinder.Companion.Logic?) {
                this.logic = logic
            }

            fun onShopItemClick(scope: IBlockScope, shop: HomeBusinessInfoRvModel, brand: HomeBrandRvModel) {
                // This map is sent as "params". The "actinfo" key is added only when mActInfo is
                // non-null.
                val bi = mutableMapOf<String, Any>("shopid" to shop.mShopId)
                bi["bi_data"] = HomeOmegaHelper.getInstance().getBusinessBiData(shop, null)
                shop.mActInfo?.let { actInfo ->
                    bi["actinfo"] = GsonUtil.toJson(actInfo)
                }
                // Falls back to "businessPage" when the shop has no url.
                val url = shop.url ?: "businessPage"
                // With null logic no page opens, but the click is still tracked below. A null
                // mActInfo is serialised as an empty string.
                logic?.openPage(context, scope, hashMapOf("url" to url, "sceneType" to 22, "actValidateType" to 1, "actInfo" to GsonUtil.toJson(shop.mActInfo
                        ?: ""), "params" to bi))
                //埋点
                HomeOmegaHelper.getInstance().trackBrandShopClick(brand, shop)
            }

            fun onAppear() {
                // Views that don't implement ItemOperationListener get no appear callback.
                if (itemView is ItemOperationListener) {
                    (itemView as ItemOperationListener).onItemAppear()
                }
            }
        }
    }
}
