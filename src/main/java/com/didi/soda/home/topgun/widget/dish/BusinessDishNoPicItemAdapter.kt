/*
 * Feeds at most three dish models into a RecyclerView and shows each one with a
 * BusinessDishNoPicItemView. updateItems clears the list and drops any model whose name is null,
 * empty or the literal text "null". It adds the rest through addItem, which ignores everything
 * after the third item, and then refreshes the whole list. One DishItemListener is handed to each
 * view when it is created and is also told about every bind.
 */
package com.didi.soda.home.topgun.widget.dish

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.didi.soda.customer.widget.search.SearchFoodItemView.SearchFoodItemModel

/**
 * Business Dish No Picture Item Adapter
 * @description Business No Picture Dish Item Adapter
 */
class BusinessDishNoPicItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: MutableList<SearchFoodItemModel> = mutableListOf()
    private var itemListener: DishItemListener? = null

    /**
     * Update data
     */
    fun updateItems(data: List<SearchFoodItemModel>) {
        // Clearing first means the three-item cap counts only the new data.
        items.clear()
        data.forEach {
            if (!it.itemName.isNullOrEmpty() && it.itemName != "null" ) {
                addItem(it)
            }
        }
        notifyDataSetChanged()
    }

    fun addItem(item: SearchFoodItemModel) {
        // With five valid models, only the first three are kept and the rest are ignored without
        // notice.
        if (items.size >= 3) {
            return
        }
        items.add(item)
    }

    fun setItemListener(listener: DishItemListener?) {
        itemListener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * 绑定数据到视图
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions outside the list bind nothing.
        val curItem = items.getOrNull(position) ?: return
        val itemView = holder.itemView
        if (itemView !is BusinessDishNoPicItemView) return
        itemView.bind(curItem)
        itemListener?.onItemBind(curItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val itemView = BusinessDishNoPicItemView(context)
        // The view keeps the listener that is current when it is created, so setItemListener must
        // be called before views are created.
        itemView.setItemClickListener(itemListener)
        return NoPicDishItemViewHolder(itemView)
    }

    inner class NoPicDishItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        const val VIEW_TYPE_FIRST = 1

        const val VIEW_TYPE_SECOND = 2

        const val VIEW_TYPE_THIRD = 3
    }
}
