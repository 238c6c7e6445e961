/*
 * Shows hot search categories in a RecyclerView, each row with an image, a title and a divider.
 * updateCategories replaces the list and stores the click listener and recId that every row uses.
 * It then notifies the adapter with a full refresh when the list is null, or with minimal DiffUtil
 * updates otherwise. onBindViewHolder reads the current list by position.
 */
package com.didi.soda.search.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.topgun.CategoryEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader

class HotCategoryAdapter : RecyclerView.Adapter<HotCategoryViewHolder>() {

    /**
     * Entries may be null; binding then passes a null image and a null title through.
     */
    private val items = mutableListOf<CategoryEntity?>()
    private var hotCategoryItemEventListener: HotCategoryItemEventListener? = null
    private var recId: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotCategoryViewHolder {
        return HotCategoryViewHolder(parent, R.layout.customer_item_search_hot_category)
    }

    override fun onBindViewHolder(holder: HotCategoryViewHolder, position: Int) {
        val item = items[position]

        FlyImageLoader
            .loadImage(holder.itemView.context, item?.img)
            .dontAnimate()
            .error(R.drawable.customer_ic_hot_category_placehold)
            .centerCrop()
            .into(holder.getImg())

        holder.title().text = item?.title

        // Only the last row hides its divider; with 3 items, that is position 2 only.
        if (position == items.size - 1) {
            holder.divider().visibility = View.GONE
        } else {
            holder.divider().visibility = View.VISIBLE
        }

        holder.itemView.setOnClickListener {
            // The listener and recId are read from the fields at click time, so they follow the
            // latest updateCategories call. The item and position are the ones captured at bind.
            hotCategoryItemEventListener?.hotCategoryItemClick(item, position, recId)
        }
    }

    fun updateCategories(items: List<CategoryEntity?>?, hotCategoryItemEventListener: HotCategoryItemEventListener?, recId: String?) {
        this.hotCategoryItemEventListener = hotCategoryItemEventListener
        this.recId = recId
        if (items == null) {
            this.items.clear()
            notifyDataSetChanged()
        } else {
            // The diff must be computed against the old contents before they are cleared; clearing
            // first would make every new item look inserted.
            val result = DiffUtil.calculateDiff(HotCategoryDiffCallback(this.items, items))
            this.items.clear()
            this.items.addAll(items)
            result.dispatchUpdatesTo(object : ListUpdateCallback {
                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    notifyItemRangeChanged(position, count, payload)
                }

                override fun onInserted(position: Int, count: Int) {
                    notifyItemRangeInserted(position, count)
                    // The row before the inserted ones may have been the last row: it shows its
                    // divider again.
                    if (position > 0) {
                        notifyItemChanged(position - 1)
                    }
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    notifyItemMoved(fromPosition, toPosition)
                }

                override fun onRemoved(position: Int, count: Int) {
                    notifyItemRangeRemoved(position, count)
                }

            })
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
