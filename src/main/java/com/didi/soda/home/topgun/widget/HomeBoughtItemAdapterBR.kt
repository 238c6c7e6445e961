/*
 * Binds the topic items of one HomeBrandRvModel to HomeBoughtCardView cells in a RecyclerView.
 * updateData stores the model, scope and Logic, copies model.topicItems and refreshes every row.
 * onBindViewHolder then passes each item, along with those shared values, to the holder. The
 * holder fills its card and wires two callbacks: a click that builds open-page arguments and
 * records the click through HomeOmegaHelper, and an appear callback that hands the shop to
 * Logic.showItemShop. Logic is nullable, so when none is set a click is still tracked but opens
 * nothing.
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
import com.didi.soda.home.topgun.binder.HomeBoughtBinderBR
import com.didi.soda.home.topgun.binder.model.HomeBrandRvModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.TopicItemModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper

class HomeBoughtItemAdapterBR: RecyclerView.Adapter<HomeBoughtItemAdapterBR.Companion.InnerHolder>(){

    companion object {
        /**
         * Keeps the Logic from the latest bind so the click handler, which runs later, can reach
         * it; subclasses must call super.setData before wiring their card.
         */
        abstract class InnerHolder(val context: Context, container: View) : RecyclerView.ViewHolder(container) {
            var logic: HomeBoughtBinderBR.Companion.Logic? = null

            open fun setData(itemModel: TopicItemModel, model: HomeBrandRvModel, scope: BlockScopeBase, logic: HomeBoughtBinderBR.Companion.Logic?) {
                this.logic = logic
            }
            /**
             * Forwards the appear event only when the item view implements ItemOperationListener;
             * any other view ignores it.
             */
            fun onAppear(){
                if (itemView is ItemOperationListener){
                    (itemView as ItemOperationListener).onItemAppear()
                }
            }

            /**
             * Builds a nested params map holding shopid, bi_data and, only when mActInfo exists,
             * its JSON. The outer map adds url, which is "businessPage" when shop.url is null,
             * fixed sceneType and actValidateType values, and actInfo as JSON or an empty string.
             */
            fun onShopItemClick(scope: IBlockScope, shop: HomeBusinessInfoRvModel, brand:HomeBrandRvModel) {
                val params = mutableMapOf<String, Any?>()
                params.put("shopid", shop.mShopId)
                params.put("bi_data", HomeOmegaHelper.getInstance().getBusinessBiData(shop, null))
                val actInfo = shop.mActInfo
                if (actInfo != null) {
                    params.put("actinfo", GsonUtil.toJson(actInfo))
                }
                val url = shop.url ?: "businessPage"
                logic?.openPage(context,scope, hashMapOf("url" to url, "sceneType" to 22, "actValidateType" to 1, "actInfo" to (shop.mActInfo?.let { GsonUtil.toJson(it) } ?: ""), "params" to params))
                // Tracking runs after openPage and does not depend on logic being set.
                HomeOmegaHelper.getInstance().trackBrandShopClick(brand,shop)
            }
        }

        class HomeBoughtItemHolder(context: Context, private val cardView: HomeBoughtCardView) : InnerHolder(context, cardView) {
            override fun setData(itemModel: TopicItemModel, model: HomeBrandRvModel, scope: BlockScopeBase, logic: HomeBoughtBinderBR.Companion.Logic?) {
                super.setData(itemModel, model, scope, logic)
                // When businessInfo is null this bind hides the card, clears its listeners
                // and skips onAppear.
                itemModel.let { item ->
                    item.businessInfo?.let {shop->
                        cardView.visibility = View.VISIBLE
                        cardView.setData(shop, model)
                        // Listeners are replaced on every bind, so a recycled card reports the
                        // shop and model it was last bound to.
                        cardView.setOnClickListener {
                            onShopItemClick(scope, shop,model)
                        }
                        cardView.setAppearListener {
                            logic?.showItemShop(shop, model)
                        }
                        onAppear()
                    } ?: run {
                        cardView.visibility = View.INVISIBLE
                        cardView.setOnClickListener(null)
                        cardView.setAppearListener { }
                    }

                }

            }

        }
    }

    /**
     * A private list, so later changes to model.topicItems reach the adapter only through another
     * updateData call.
     */
    private val items: ArrayList<TopicItemModel> = ArrayList()
    /**
     * Set only by updateData; items stays empty until that call, so no bind can read these
     * lateinit fields before they are assigned.
     */
    private lateinit var model: HomeBrandRvModel
    private lateinit var scope: BlockScopeBase
    var logic: HomeBoughtBinderBR.Companion.Logic? = null

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
       val item = items[position]
       holder.setData(item, model, scope, logic)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder {
         return HomeBoughtItemHolder(parent.context, HomeBoughtCardView(parent.context))
    }

    fun updateData(model: HomeBrandRvModel, scope: BlockScopeBase, logic: HomeBoughtBinderBR.Companion.Logic?){
        this.model = model
        this.scope = scope
        this.logic = logic
        // Clears and refills instead of diffing; notifyDataSetChanged then rebinds every visible
        // row with the new model, scope and logic.
        items.clear()
        items.addAll(model.topicItems)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return  items.size
    }

}
