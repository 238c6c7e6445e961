/*
 * Shows a list of order items as rows, each with a rounded, center-cropped dish image and an
 * optional name. onCreateViewHolder inflates a row and caches its two views in DishsViewHolder,
 * and onBindViewHolder fills them from the item at that position. A tap anywhere on any row
 * reports to the same listener.
 */
package com.didi.soda.order.history.binder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.didi.app.nova.skeleton.image.RoundedCornersTransformation
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.order.ItemInfoItemEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.widget.RoundImageView

class DishsAdapter(val items: List<ItemInfoItemEntity>, val defaultImg: Int, val listener: OnItemClickListener) : RecyclerView.Adapter<DishsAdapter.DishsViewHolder>() {

    class DishsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var dishImg: RoundImageView = view.findViewById(R.id.customer_order_history_dish_item_icon)
        var nameTv: TextView = view.findViewById(R.id.customer_order_history_dish_item_name)
    }

    interface OnItemClickListener {
        fun itemClick()
    }

    override fun onBindViewHolder(viewHolder: DishsViewHolder, position: Int) {
        val itemEntity = items[position]
        // A new transformation is built on every bind, rounding all four corners by the
        // go_dimen_32 radius with no margin.
        val roundCornersTransformation = RoundedCornersTransformation(viewHolder.itemView.context, ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_32), 0, RoundedCornersTransformation.CornerType.ALL, true)
        FlyImageLoader.loadImage(viewHolder.itemView.context, itemEntity.headImg)
                .placeholder(R.drawable.customer_img_dish_placeholder_grey)
                .error(defaultImg)
                .centerCrop()
                .transform(roundCornersTransformation)
                .into(viewHolder.dishImg)
        // Text is set only when the name is present. An empty name leaves a recycled holder's old
        // text in place but hidden.
        viewHolder.nameTv.visibility = if (TextUtils.isEmpty(itemEntity.itemName)) {
            View.GONE
        } else {
            viewHolder.nameTv.text = itemEntity.itemName
            View.VISIBLE
        }
        // No position or item is passed, so the listener cannot tell which row was tapped.
        viewHolder.itemView.setOnClickListener {
            listener.itemClick()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): DishsViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.customer_binder_order_history_dish_item_new, viewGroup, false)
        return DishsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
