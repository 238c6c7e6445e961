/*
 * Backs a RecyclerView with a list of SoldOutItem, each shown in a BusinessExclusiveDishItemView
 * created in code. updateData replaces the whole list and triggers a full rebind. onBindViewHolder
 * then hands each item to its holder, which passes it to the view's setData.
 */
package com.didi.soda.business.binder.home

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.business.widget.BusinessExclusiveDishItemView
import com.didi.soda.customer.foundation.rpc.entity.cart.SoldOutItem

class BusinessExclusiveDishAdapter: RecyclerView.Adapter<BusinessExclusiveDishAdapter.Companion.DishItemHolder> {

    var scopeContext: ScopeContext? = null
    constructor()

    val dishes: java.util.ArrayList<SoldOutItem> = ArrayList()

    override fun onBindViewHolder(holder: DishItemHolder, position: Int) {
        holder.bindData(dishes[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DishItemHolder {
        val context = parent.context
        val view = BusinessExclusiveDishItemView(context)
        return DishItemHolder(view)
    }

    /**
     * Copies the items into dishes rather than keeping the caller's list, so later changes to
     * mList are not seen. A null list leaves the adapter empty: null gives getItemCount 0.
     */
    fun updateData(context: ScopeContext, mList: List<SoldOutItem>?) {
        scopeContext = context
        dishes.clear()
        mList?.run {
            for (item in this){
                dishes.add(item)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return dishes.size
    }

    companion object {
        class DishItemHolder(itemView: BusinessExclusiveDishItemView) : RecyclerView.ViewHolder(itemView) {
            fun bindData(model: SoldOutItem?) {
                model?.run {
                    val dishItem = itemView as? BusinessExclusiveDishItemView
                    dishItem?.setData(this)
                }
            }
        }
    }
}
