/*
 * Adapts a brand-zone topic into RecyclerView cards. updateData stores the topic model and logic
 * callbacks, copies the items, computes a shared card height, then refreshes the list. View type 1
 * builds a large shop card, 2 a regular shop card, and any other type a view-more card. Each card
 * is wrapped in a holder whose setData binds the item and routes clicks and exposure back to the
 * logic object. updateData must be called before the list binds, because onCreateViewHolder and
 * onBindViewHolder read the lateinit model.
 */
package com.didi.soda.home.topgun.widget.brandzone

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.blocks.ItemOperationListener
import com.didi.soda.home.topgun.binder.HomeBrandZoneTopicBinder
import com.didi.soda.home.topgun.binder.model.HomeBrandZoneTopicItemModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicItemModel

class HomeBrandZoneCardItemAdapter : RecyclerView.Adapter<HomeBrandZoneCardItemAdapter.Companion.InnerHolder>() {

    companion object {

        /**
         * The base holder keeps the logic passed at bind time so that click handlers created later
         * can reach it. This is why subclasses call super.setData first.
         */
        abstract class InnerHolder(val context: Context, container: View) : RecyclerView.ViewHolder(container) {
            var logic: HomeBrandZoneTopicBinder.Companion.Logic? = null

            /**
             * Only item views that implement ItemOperationListener receive the call; any other
             * view ignores it.
             */
            fun onAppear() {
                val cardView = itemView
                if (cardView is ItemOperationListener) {
                    cardView.onItemAppear()
                }
            }

            fun onShopItemClick(shop: HomeBusinessInfoRvModel, topic: HomeTopicRvModel) {
                logic?.openPage(topic, shop)
            }

            open fun setData(itemModel: HomeBrandZoneTopicItemModel, model: HomeTopicRvModel, position: Int, logic: HomeBrandZoneTopicBinder.Companion.Logic?) {
                this.logic = logic
            }
        }

        class BrandZoneCardItemHolder(context: Context, private val cardView: HomeBrandZoneBaseItemView) : InnerHolder(context, cardView) {
            override fun setData(itemModel: HomeBrandZoneTopicItemModel, model: HomeTopicRvModel, position: Int, logic: HomeBrandZoneTopicBinder.Companion.Logic?) {
                super.setData(itemModel, model, position, logic)

                itemModel.getBusinessInfoModel()?.let { data ->
                    cardView.setData(data, model)
                    cardView.setOnClickListener {
                        onShopItemClick(data, model)
                    }
                    // The listener captures this bind's topic and shop, so an exposure reports the
                    // item currently shown, even after the view is recycled.
                    cardView.appearListener = {
                        logic?.showItemShop(model, data)
                    }

                    // This is called right after binding. The card's own isShowed check keeps a
                    // rebind from reporting the same shop twice.
                    onAppear()
                }
            }
        }

        class BrandZoneCardViewMoreHolder(context: Context, private val cardView: HomeBrandZoneCardViewMoreItemView) : InnerHolder(context, cardView) {
            override fun setData(itemModel: HomeBrandZoneTopicItemModel, model: HomeTopicRvModel, position: Int, logic: HomeBrandZoneTopicBinder.Companion.Logic?) {
                super.setData(itemModel, model, position, logic)

                itemModel.getViewMoreEntity()?.let { data ->
                    cardView.setData(data)
                    cardView.setOnClickListener {
                        logic?.toMorePage(model, false)
                    }

                    onAppear()
                }
            }
        }

    }

    private val items = arrayListOf<TopicItemModel>()
    private var logic: HomeBrandZoneTopicBinder.Companion.Logic? = null
    /**
     * Null until updateData computes it. While it is null, shop cards keep their default layout
     * params.
     */
    private var maxHeight: Int? = null
    private lateinit var model: HomeTopicRvModel

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder {
        return when (viewType) {
            1 -> {
                BrandZoneCardItemHolder(parent.context, HomeBrandZoneLArgeCardItemView(parent.context).apply {
                    // The height is applied only when the view is created. A new maxHeight
                    // therefore reaches views created afterwards, not views already in the pool.
                    maxHeight?.let {
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, it)
                    }
                })
            }

            2 -> {
                BrandZoneCardItemHolder(parent.context, HomeBrandZoneCardItemView(parent.context).apply {
                    maxHeight?.let {
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, it)
                    }
                })
            }

            else -> {
                // A showVersion of 1 gives the 220 dimen card height. Any other value, including
                // null, gives 270.
                val itemHeight = if (model.getTopicEntity()?.showVersion == 1) {
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_220)
                } else {
                    DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_270)
                }
                BrandZoneCardViewMoreHolder(parent.context, HomeBrandZoneCardViewMoreItemView(parent.context, height = itemHeight))
            }
        }
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getViewType()

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
        // Every item is assumed to be a HomeBrandZoneTopicItemModel; any other TopicItemModel
        // subtype throws ClassCastException here.
        val itemModel = items[position] as HomeBrandZoneTopicItemModel
        holder.setData(itemModel, model, position, logic)
    }

    fun updateData(model: HomeTopicRvModel, logic: HomeBrandZoneTopicBinder.Companion.Logic?) {
        this.model = model
        this.logic = logic
        items.clear()
        model.getItems()?.let { items.addAll(it) }

        // maxHeight is computed before notifyDataSetChanged so that views created by the refresh
        // already get it. When the items are null, maxHeight keeps its previous value.
        model.getItems()?.let {
            maxHeight = logic?.calculateItemMaxHeight(model.getTopicEntity()?.showVersion, it)
        }

        notifyDataSetChanged()
    }
}
