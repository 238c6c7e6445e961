/*
 * Adapts a topic's dish items to horizontally scrolling cards and chooses between two card views
 * based on the topic type. updateData replaces the model, logic and scope, keeps only
 * GoodsDishItem entries and asks logic for the layout params that each new holder's view receives.
 * Binding passes the item's goods model to the holder, which forwards card clicks to logic and
 * reports each model's first display once.
 */
package com.didi.soda.home.topgun.widget.specialtopic

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicModelType
import com.didi.soda.home.topgun.binder.topic.HomeSpecialTopicBinderNew
import com.didi.soda.home.topgun.binder.model.GoodsDishItem
import com.didi.soda.home.topgun.binder.model.TopicItemModel

/**
 * Every position shares one view type, because the type depends only on topicModel.topicType.
 */
class HomeSpecialItemAdapterNew : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var scopeContext: ScopeContext? = null
    private var topicModel: HomeTopicRvModel? = null
    private var logic: HomeSpecialTopicBinderNew.Companion.Logic? = null
    private val items = arrayListOf<TopicItemModel>()
    private var layoutParams: ViewGroup.LayoutParams? = null

    fun updateData(scopeContext: ScopeContext, topicModel: HomeTopicRvModel, logic: HomeSpecialTopicBinderNew.Companion.Logic?) {
        this.topicModel = topicModel
        this.logic = logic
        this.scopeContext = scopeContext
        // Only GoodsDishItem entries are kept, so adapter positions count dish items alone and
        // other item kinds are dropped.
        items.clear()
        topicModel.itemList?.forEach { item ->
            if (item is GoodsDishItem) {
                items.add(item)
            }
        }
        // Layout params are read before notifyDataSetChanged, but they are applied only in
        // onCreateViewHolder, so holders that are reused keep the params they were created with.
        layoutParams = logic?.resetLayoutParams(topicModel)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // TOPIC_202 topics use the V2 card and every other topic type uses the normal card.
        return if (topicModel?.topicType == TopicModelType.TOPIC_202) TYPE_V2 else TYPE_NORMAL // 只有在使用202的cell卡片类型时候才使用V2了
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If the holder is not of the expected class, the safe cast fails and nothing is bound.
        if (getItemViewType(position) == TYPE_V2) {
            topicModel?.let { model ->
                (holder as? DishItemV2Holder)?.bindData(scopeContext, model, (items[position] as? GoodsDishItem)?.goodsItem, logic)
            }
        } else {
            topicModel?.let { model ->
                (holder as? DishItemHolder)?.bindData(scopeContext, model, (items[position] as? GoodsDishItem)?.goodsItem, logic)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_V2) {
            DishItemV2Holder(HomeSpecialTopicItemViewV2(parent.context)).apply {
                layoutParams?.let { itemView.layoutParams = it }
            }
        } else {
            DishItemHolder(HomeSpecialTopicItemViewNew(parent.context)).apply {
                layoutParams?.let { itemView.layoutParams = it }
            }
        }
    }

    companion object {
        /**
         * These are distinct view type ids; their values only need to differ from each other.
         */
        const val TYPE_V2 = 0
        const val TYPE_NORMAL = 1

        class DishItemHolder(itemView: HomeSpecialTopicItemViewNew) : RecyclerView.ViewHolder(itemView) {

            var logic: HomeSpecialTopicBinderNew.Companion.Logic? = null

            /**
             * A null goods model leaves the view holding whatever was bound to it before.
             */
            fun bindData(scopeContext: ScopeContext?, topicModel: HomeTopicRvModel, model: BusinessGoodsItemRvModel?, logic: HomeSpecialTopicBinderNew.Companion.Logic?) {
                this.logic = logic
                if (model != null) {
                    (itemView as? HomeSpecialTopicItemViewNew)?.setData(model) { model, isAddCar ->
                        logic?.let {
                            // For an add-to-cart tap, the order way comes from the button info,
                            // defaulting to 0; for a plain card tap, it comes from the goods model
                            // itself.
                            it.onGoodItemClick(scopeContext, isAddCar, model, topicModel, if (isAddCar) model.mBtnInfo?.orderWay ?: 0 else model.orderWay)
                        }
                    }
                    // The shown flag lives on the model, so rebinding after recycling or scrolling
                    // back reports exposure only once per model object.
                    if (!model.isShowed) {
                        logic?.showItemGood(model, topicModel)
                        model.isShowed = true
                    }
                }
            }
        }

        /**
         * Identical to DishItemHolder except that it binds the V2 card view.
         */
        class DishItemV2Holder(itemView: HomeSpecialTopicItemViewV2) : RecyclerView.ViewHolder(itemView) {

            var logic: HomeSpecialTopicBinderNew.Companion.Logic? = null

            fun bindData(scopeContext: ScopeContext?, topicModel: HomeTopicRvModel, model: BusinessGoodsItemRvModel?, logic: HomeSpecialTopicBinderNew.Companion.Logic?) {
                this.logic = logic
                if (model != null) {
                    (itemView as? HomeSpecialTopicItemViewV2)?.setData(model) { model, isAddCar ->
                        logic?.let {
                            it.onGoodItemClick(scopeContext, isAddCar, model, topicModel, if (isAddCar) model.mBtnInfo?.orderWay ?: 0 else model.orderWay)
                        }
                    }
                    if (!model.isShowed) {
                        logic?.showItemGood(model, topicModel)
                        model.isShowed = true
                    }
                }
            }
        }
    }
}
