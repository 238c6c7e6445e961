/*
 * Turns a business's dish list into RecyclerView rows. bindData copies the model's food items and
 * may append a blank trailing entry. It also stores the listener, the show version and an optional
 * fixed row height, then refreshes every row. getItemViewType turns that trailing blank entry into
 * a "more" row, and onCreateViewHolder builds the matching holder. onBindViewHolder applies the
 * fixed height to dish rows only, fills the holder and reports each bind through onItemShow.
 */
package com.didi.soda.home.topgun.widget.dish

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.widget.search.SearchFoodItemView.SearchFoodItemModel
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.BusinessLogicInterface
import com.didi.soda.search.component.result.binder.HomeBusinessWithDishBinderLogic

/**
 * 这个是SSL的适配器
 */
class BusinessDishItemAdapterSSLNew : RecyclerView.Adapter<BusinessDishItemAdapterSSLNew.InnerHolder>() {

    /**
     * The CLICK_TYPE values are sent to DishItemActionListener.onItemClick by this adapter and by the
     * dish item views. They tell a dish tap, a buy tap and a more tap apart.
     */
    companion object {

        const val CLICK_TYPE_DISH: Int = 2

        const val CLICK_TYPE_BUY: Int = 1

        const val CLICK_TYPE_MORE: Int = 3

        private const val TYPE_DISH = 1

        private const val TYPE_MORE = 2
    }

    private var items : MutableList<SearchFoodItemModel> = mutableListOf()

    private var binderLogic: BusinessLogicInterface? = null

    private var actionListener: com.didi.soda.home.topgun.widget.dish.DishItemActionListener? = null

    /**
     * Null unless the binder logic is a HomeBusinessWithDishBinderLogic. While it is null, dish
     * rows keep the height their own layout gives them.
     */
    private var itemHeight: Int? = null

    private var showVersion: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerHolder {
        val holder:InnerHolder
        if (viewType == TYPE_DISH) {
            holder = DishViewHolder(BusinessDishItemViewSSLNew(parent.context))
        } else {
            holder = DishMoreViewHolder(MoreDishItemView(parent.context))
        }
        return holder
    }

    override fun onBindViewHolder(holder: InnerHolder, position: Int) {
        val itemModel = items[position]
        val isMoreHolder = getItemViewType(position) == TYPE_MORE
        if (!isMoreHolder) {
            if (itemHeight != null) {
                // Width is WRAP_CONTENT and height is the value computed in bindData for the whole
                // item list. The "more" row is never resized.
                holder.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight!!.toInt())
            }
        }
        holder.setData(itemModel, actionListener)
        // This fires on every bind, so a row scrolled back into view is reported again.
        actionListener?.onItemShow(itemModel, isMoreHolder)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val lastItemPos = items.size - 1
        // Only the last position can be a "more" row, and only when its goodsId is null or empty.
        // For example, 5 dishes plus the appended blank give 6 items, and position 5 is TYPE_MORE.
        // A last real item without a goodsId is treated the same way.
        val isMoreIcon = position == lastItemPos && items[position].goodsId.isNullOrEmpty()
        val type = if (isMoreIcon) {
            TYPE_MORE
        } else TYPE_DISH
        return type
    }

    fun bindData(rvModel: HomeBusinessInfoRvModel, logic: BusinessLogicInterface?, onItemActionListener:  com.didi.soda.home.topgun.widget.dish.DishItemActionListener?) {
        items.clear()
        val badGoodsItemList = rvModel.mFoodItems
        items.addAll(badGoodsItemList)
        // With 4 or fewer items no trailing entry is added. No "more" row appears then, unless the
        // last item already lacks a goodsId.
        if (items.size > 4) {
            //添加一个空白的引导项
            items.add(SearchFoodItemModel())
        }
        binderLogic = logic
        this.showVersion = rvModel.showVersion
        actionListener = onItemActionListener
        // This runs after the blank entry is added, so the list passed in includes it.
        itemHeight = (logic as? HomeBusinessWithDishBinderLogic)?.getDishItemHeight(items)
        notifyDataSetChanged()
    }

    abstract inner class InnerHolder(container: View) : RecyclerView.ViewHolder(container) {

        var logic: BusinessLogicInterface? = null

        abstract fun setData(itemModel: SearchFoodItemModel, actionListener: com.didi.soda.home.topgun.widget.dish.DishItemActionListener?)
    }

    inner class DishViewHolder(itemView: View) : InnerHolder(itemView) {

        override fun setData(itemModel: SearchFoodItemModel, actionListener: com.didi.soda.home.topgun.widget.dish.DishItemActionListener?) {
            (itemView as? BusinessDishItemViewSSLNew)?.setData(itemModel, actionListener, this@BusinessDishItemAdapterSSLNew.showVersion)
        }

    }

    inner class DishMoreViewHolder(itemView: View) : InnerHolder(itemView) {

        override fun setData(itemModel: SearchFoodItemModel, actionListener: com.didi.soda.home.topgun.widget.dish.DishItemActionListener?) {
            // The click reports the blank trailing model with CLICK_TYPE_MORE.
            itemView.setOnClickListener {
                actionListener?.onItemClick(itemModel, CLICK_TYPE_MORE)
            }
        }
    }


}
