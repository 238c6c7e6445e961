/*
 * Adapts a shop's food items to a RecyclerView of dish rows, which may end with a "more" row.
 * setDishes copies the items and appends an empty SearchFoodItemModel when there are more than
 * four. It also stores the listener and showVersion and asks the logic for a fixed row height
 * before refreshing. getItemViewType picks the more row by position and a missing goods id. The
 * holders pass clicks and show events to DishItemActionListener.
 */
package com.didi.soda.home.topgun.widget.dish

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.widget.search.SearchFoodItemView.SearchFoodItemModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.BusinessLogicInterface
import com.didi.soda.search.component.result.binder.HomeBusinessWithDishBinderLogic

class BusinessDishItemAdapterNew() : RecyclerView.Adapter<BusinessDishItemAdapterNew.InnerHolder>() {

    private var logic: BusinessLogicInterface? = null
    private var dishItems: MutableList<SearchFoodItemModel> = mutableListOf()
    private var actionListener: DishItemActionListener? = null
    private var showVersion: Int = 0
    /**
     * Fixed height for dish rows. When null, each row keeps the layout params it was created with.
     */
    private var itemHeight: Int? = null

    override fun getItemCount(): Int {
        return dishItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder {
        return if (viewType == VIEW_TYPE_DISH) {
            DishViewHolder(BusinessDishItemView(parent.context))
        } else {
            DishMoreViewHolder(MoreDishItemView(parent.context))
        }
    }

    override fun getItemViewType(position: Int): Int {
        val itemModel = dishItems[position]
        // Only the last position with a null or empty goodsId is a more row. A real dish in last
        // place, or an item without an id anywhere else, is shown as a dish.
        return if (position == dishItems.size - 1 && (itemModel.goodsId == null || itemModel.goodsId!!.isEmpty())) VIEW_TYPE_MORE else VIEW_TYPE_DISH
    }

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
        val itemModel = dishItems[position]
        val isMore = getItemViewType(position) == VIEW_TYPE_MORE
        if (!isMore) {
            itemHeight?.let {
                // Replaces the row's params entirely, with wrap-content width and the fixed
                // height. The more row keeps its own size.
                holder.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, it)
            }
        }
        holder.setData(itemModel, actionListener)
        // Fires on every bind, including rebinds after scrolling, so one item can report several
        // show events.
        actionListener?.onItemShow(itemModel, isMore)
    }

    fun setDishes(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?, onItemActionListener: DishItemActionListener?) {
        // Items are copied into the adapter's own list, so later changes to rvModel.mFoodItems do
        // not reach it until setDishes runs again.
        dishItems.clear()
        dishItems.addAll(rvModel.mFoodItems)
        // A trailing item without goods id stands for the "more" entry
        if (dishItems.size > 4) {
            dishItems.add(SearchFoodItemModel())
        }
        this.logic = logic
        this.showVersion = rvModel.showVersion
        this.actionListener = onItemActionListener
        // Null unless logic is a HomeBusinessWithDishBinderLogic. The height is computed from the
        // list after the more entry is added.
        itemHeight = (logic as? HomeBusinessWithDishBinderLogic)?.getDishItemHeight(showVersion, dishItems)
        notifyDataSetChanged()
    }

    inner class DishMoreViewHolder(itemView: View) : InnerHolder(itemView) {
        override fun setData(itemModel: SearchFoodItemModel, actionListener: DishItemActionListener?) {
            // The more row only reports a click with CLICK_TYPE_MORE, passing the empty
            // placeholder model.
            itemView.setOnClickListener { actionListener?.onItemClick(itemModel, CLICK_TYPE_MORE) }
        }
    }

    inner class DishViewHolder(itemView: View) : InnerHolder(itemView) {
        override fun setData(itemModel: SearchFoodItemModel, actionListener: DishItemActionListener?) {
            (itemView as? BusinessDishItemView)?.setData(
                    itemModel,
                    actionListener,
                    showVersion
            )
        }
    }

    companion object {
        const val VIEW_TYPE_DISH = 1
        const val VIEW_TYPE_MORE = 2
        const val CLICK_TYPE_ITEM = 1
        const val CLICK_TYPE_ADD = 2
        const val CLICK_TYPE_MORE = 3
    }

    abstract inner class InnerHolder(container: View) : RecyclerView.ViewHolder(container) {
        var logic: BusinessLogicInterface? = null

        abstract fun setData(itemModel: SearchFoodItemModel, actionListener: DishItemActionListener?)
    }
}
