/*
 * Turns a topic's list items into RecyclerView rows: dish cards in a standard or compact view,
 * plus a view-more cell. setData copies the topic's items, asks the logic object for one shared
 * maximum item height, and refreshes the whole list. setData must run before any bind, because the
 * topic model and scope context are lateinit. Each item's class picks the view type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder sends the item to it. Dish
 * clicks, first-exposure reports and view-more navigation all go to the same logic object.
 */
package com.didi.soda.home.topgun.binder.topic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.helper.BindConditionHelper
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel

import com.didi.soda.home.topgun.binder.model.GoodsDishItem
import com.didi.soda.home.topgun.binder.model.TopicItemModel
import com.didi.soda.home.topgun.binder.model.TopicViewMoreItem
import com.didi.soda.customer.foundation.tracker.error.ErrorTracker

class HomeDishTopicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * VIEW_TYPE_DISH is also the fallback type for unrecognised items in getItemViewType and
         * onCreateViewHolder.
         */
        const val VIEW_TYPE_DISH = 0
        const val VIEW_TYPE_DISH_COMPACT = 1
        const val VIEW_TYPE_MORE = 2

        class DishItemHolder(root: HomeBaseDishTopicItemView) : RecyclerView.ViewHolder(root) {
            /**
             * This keeps the last logic passed in, but the click lambda captures the parameter,
             * not this field.
             */
            var logic: HomeDishTopicBinder.Companion.Logic? = null
            fun bindData(scopeContext: ScopeContext, topicModel: HomeTopicRvModel, model: BusinessGoodsItemRvModel?, logic: HomeDishTopicBinder.Companion.Logic?) {
                this.logic = logic
                model?.also {
                    (itemView as? HomeBaseDishTopicItemView)?.apply {
                        // For strategy goods the order way comes from the button info and defaults
                        // to 0 when that is missing. Otherwise the item's own orderWay is passed.
                        setData(scopeContext, topicModel, it) { item: BusinessGoodsItemRvModel, isStrategyGoods: Boolean ->
                            logic?.onGoodItemClick(scopeContext, isStrategyGoods, item, topicModel,
                                    if (isStrategyGoods) item.mBtnInfo?.getOrderWay() ?: 0
                                    else item.orderWay)
                            // This makes the lambda return Unit whatever the safe call evaluates
                            // to.
                            Unit
                        }
                    }
                    // The isShowed flag lives on the model, so the exposure report fires once per
                    // model even when the row is rebound or recycled.
                    if (!it.isShowed) {
                        logic?.showItemGood(it, topicModel)
                        it.isShowed = true
                    }
                }
            }
        }

        class ViewMoreHolder(root: View) : RecyclerView.ViewHolder(root) {
            private val iconTextView: TextView = itemView.findViewById(R.id.view_more_icon)
            private val moreTextView: TextView = itemView.findViewById(R.id.view_more_text_view)
            fun bindData(topicModel: HomeTopicRvModel, model: TopicViewMoreItem?, logic: HomeDishTopicBinder.Companion.Logic?) {
                // A null entry hides the cell with GONE instead of leaving a recycled view showing
                // old content.
                if (model == null) {
                    itemView.visibility = View.GONE
                    return
                }
                itemView.visibility = View.VISIBLE
                itemView.setOnClickListener {
                    logic?.toMorePage(topicModel, false)
                }
                // The high-exposure shop-tag style uses the 290 dimension; every other style uses
                // 260.
                val height = if (BindConditionHelper.isAddHighExposureStyle(topicModel.mSslShopTagStyle)) {
                    DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_290)
                } else {
                    DimenUtil.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_260)
                }
                itemView.rootView.apply {
                    // This only changes layout params that already exist; if none are set, the
                    // height is left alone.
                    layoutParams?.apply { this.height = height }
                }
                val text = model.getViewMoreEntity()
                // A missing or empty icon falls back to a default icon name, and a missing or
                // empty label hides the text view entirely.
                if (text?.getIcon().isNullOrEmpty()) {
                    iconTextView.text = "go_icon_right4_filled"
                } else {
                    iconTextView.text = text?.getIcon()
                }
                if (text?.getText().isNullOrEmpty()) {
                    moreTextView.visibility = View.GONE
                } else {
                    moreTextView.visibility = View.VISIBLE
                    moreTextView.text = text?.getText()
                }
            }
        }
    }

    /**
     * setData clears and refills this list on every call.
     */
    val items = ArrayList<TopicItemModel>()
    private lateinit var topicModel: HomeTopicRvModel
    private var logic: HomeDishTopicBinder.Companion.Logic? = null
    /**
     * This is null when no logic is set, and then dish rows keep the layout params they already
     * have.
     */
    private var maxItemHeight: Int? = null
    private lateinit var scopeContext: ScopeContext

    fun setData(scopeContext: ScopeContext, topicModel: HomeTopicRvModel, logic: HomeDishTopicBinder.Companion.Logic?) {
        this.topicModel = topicModel
        this.logic = logic
        this.scopeContext = scopeContext
        items.clear()
        topicModel.getTopicItems()?.let { items.addAll(it) }
        // The height is computed once over the full item list, and onBindViewHolder applies the
        // same value to every dish row.
        this.maxItemHeight = logic?.findItemMaxHeight(topicModel, items)
        // A full refresh is used because the list is replaced without any diffing.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            // Goods items get the compact view only when the global dish style is not standard.
            item is GoodsDishItem && !GlobalContext.isStandardDishStyle() -> VIEW_TYPE_DISH_COMPACT
            item is GoodsDishItem -> VIEW_TYPE_DISH
            item is TopicViewMoreItem -> VIEW_TYPE_MORE
            else -> {
                // Anything else is reported and falls back to the standard dish view
                ErrorTracker.track("DishTopicViewTypeError", "$item-$position")
                VIEW_TYPE_DISH
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val viewType = getItemViewType(position)) {
            VIEW_TYPE_DISH_COMPACT, VIEW_TYPE_DISH -> {
                (holder as? DishItemHolder)?.bindData(scopeContext, topicModel, (items[position] as? GoodsDishItem)?.getGoodsItem(), logic)
                // When maxItemHeight is null, the elvis operator returns early and the layout
                // params are not replaced. Otherwise the width wraps content and the height is
                // fixed, for example 480 px for every dish row.
                val sizeParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, maxItemHeight ?: return)
                holder.itemView.layoutParams = sizeParams
            }
            VIEW_TYPE_MORE -> {
                (holder as? ViewMoreHolder)?.bindData(topicModel, items[position] as? TopicViewMoreItem, logic)
            }
            else -> {
                // getItemViewType only returns 0, 1 or 2, so this branch catches any type added
                // later without a matching branch here.
                ErrorTracker.track("TopicViewTypeError", viewType.toString())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        return when (viewType) {
            VIEW_TYPE_DISH_COMPACT -> {
                // VIEW_TYPE_DISH, and any other value, falls through to the standard goods view in
                // the else branch.
                DishItemHolder(HomeDishCompactItemView(context))
            }
            VIEW_TYPE_MORE -> {
                ViewMoreHolder(LayoutInflater.from(parent.context).inflate(R.layout.customer_binder_home_dish_topic_item_more, parent, false))
            }
            else -> {
                DishItemHolder(HomeDishGoodsItemView(context))
            }
        }
    }
}
