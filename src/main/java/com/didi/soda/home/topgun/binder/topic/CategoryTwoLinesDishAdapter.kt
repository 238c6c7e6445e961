/*
 * Does the same job as the one-line adapter, but builds DishTwoLinesView cells. updateTopicData
 * copies in the scope, topic and Logic, keeps only the GoodsDishItem entries and takes one height
 * from Logic for all cells. It then calls notifyDataSetChanged. Binding hands each dish to its
 * view and sends taps and first exposure to Logic.
 */
package com.didi.soda.home.topgun.binder.topic

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.topic.CategoryDishTopicBinder.Companion.Logic
import com.didi.soda.home.topgun.binder.model.GoodsDishItem
import com.didi.soda.home.topgun.binder.model.TopicItemModel

class CategoryTwoLinesDishAdapter : RecyclerView.Adapter<CategoryTwoLinesDishAdapter.Companion.DishItemHolder>() {
    var scopeContext: ScopeContext? = null
    var topicModel: HomeTopicRvModel? = null
    var logic: Logic? = null
    val items: ArrayList<TopicItemModel> = arrayListOf()
    /**
     * Stays null when no Logic is passed, and then onBindViewHolder leaves layout params alone.
     */
    var itemHeight: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DishItemHolder {
        return DishItemHolder(DishTwoLinesView(parent.context))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DishItemHolder, position: Int) {
        // Skipped entirely until a topic has been set. The items list holds only GoodsDishItem, so
        // the safe cast never yields null, although goodsItem itself might.
        topicModel?.let {
            holder.bindData(scopeContext, it , (items[position] as? GoodsDishItem)?.goodsItem, logic)
        }
        // Each bind overwrites the params, so a recycled cell always takes the current height
        // rather than an older one.
        itemHeight?.let { height ->
            holder.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        }
    }

    fun updateTopicData(scopeContext: ScopeContext, topicModel: HomeTopicRvModel, logic: Logic?) {
        this.topicModel = topicModel
        this.logic = logic
        this.scopeContext = scopeContext
        // The list is rebuilt from scratch on every update. Non-dish entries and a null topicItems
        // both add nothing.
        items.clear()
        topicModel.topicItems?.forEach {
            if (it is GoodsDishItem) {
                items.add(it)
            }
        }
        // A null Logic gives a null height, which turns off the height override.
        itemHeight = logic?.getItemHeight(topicModel)
        notifyDataSetChanged()
    }

    companion object {
        class DishItemHolder(itemView: DishTwoLinesView) : RecyclerView.ViewHolder(itemView) {
            var logic: Logic? = null
            fun bindData(scopeContext: ScopeContext?, topicModel: HomeTopicRvModel, dish: BusinessGoodsItemRvModel?, logic: Logic?) {
                this.logic = logic
                dish?.let {
                    (itemView as? DishTwoLinesView)?.setData(it) { goodItem, flag ->
                        logic?.onGoodItemClick(scopeContext, flag, goodItem, topicModel)
                    }
                    // Marking the model right after reporting stops a second showItemGood call
                    // when the same dish is bound again.
                    if (!it.isShowed) {
                        logic?.showItemGood(it, topicModel)
                        it.isShowed = true
                    }
                }
            }
        }
    }
}
