/*
 * Shows a topic's dishes as single-line cells in a RecyclerView. updateTopicData has to run first:
 * it stores the scope, topic model and Logic, keeps only the GoodsDishItem entries, asks Logic for
 * one shared cell height and then redraws the whole list. Each bind passes its dish to a
 * DishOneLineView and sends clicks and first-time exposure back to Logic together with the topic
 * model.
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

class CategoryOneLineDishAdapter : RecyclerView.Adapter<CategoryOneLineDishAdapter.Companion.DishItemHolder>() {
    var scopeContext: ScopeContext? = null
    var topicModel: HomeTopicRvModel? = null
    var logic: Logic? = null
    val items: ArrayList<TopicItemModel> = arrayListOf()
    /**
     * Set from Logic on each update. While it is null, the adapter never touches a cell's layout
     * params.
     */
    var itemHeight: Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DishItemHolder {
        return DishItemHolder(DishOneLineView(parent.context))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DishItemHolder, position: Int) {
        // Nothing is bound until updateTopicData has set topicModel. The cast always succeeds
        // because only GoodsDishItem entries are stored, but a null goodsItem leaves the cell
        // unfilled.
        topicModel?.let {
            holder.bindData(scopeContext, it, (items[position] as? GoodsDishItem)?.goodsItem, logic)
        }
        // Gives each cell fresh params with a WRAP_CONTENT width and the shared height, so a
        // height of 120 makes every cell 120 px tall.
        itemHeight?.let { height ->
            holder.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        }
    }

    fun updateTopicData(scopeContext: ScopeContext, topicModel: HomeTopicRvModel, logic: Logic?) {
        this.topicModel = topicModel
        this.logic = logic
        this.scopeContext = scopeContext
        // Clearing first makes a repeated call replace the list rather than append to it. A null
        // topicItems leaves it empty.
        items.clear()
        topicModel.topicItems?.forEach {
            if (it is GoodsDishItem) {
                items.add(it)
            }
        }
        itemHeight = logic?.getItemHeight(topicModel)
        notifyDataSetChanged()
    }

    companion object {
        class DishItemHolder(itemView: DishOneLineView) : RecyclerView.ViewHolder(itemView) {
            var logic: Logic? = null
            fun bindData(scopeContext: ScopeContext?, topicModel: HomeTopicRvModel, dish: BusinessGoodsItemRvModel?, logic: Logic?) {
                this.logic = logic
                dish?.let {
                    (itemView as? DishOneLineView)?.setData(it) { goodItem, flag ->
                        logic?.onGoodItemClick(scopeContext, flag, goodItem, topicModel)
                    }
                    // The isShowed flag is kept on the dish model itself, so showItemGood runs
                    // once per model even when scrolling recycles and rebinds holders.
                    if (!it.isShowed) {
                        logic?.showItemGood(it, topicModel)
                        it.isShowed = true
                    }
                }
            }
        }
    }
}
