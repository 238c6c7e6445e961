/*
 * Shows BusinessGoodsItemRvModel entries in BusinessHorizontalTopicItemView rows, with one
 * HorizontalGoodsListener, given to the constructor, handed to every row. updateData copies the
 * models and redraws all rows. Binding casts each row back to its view type and calls setData.
 */
package com.didi.soda.business.binder.home

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.business.widget.BusinessHorizontalTopicItemView

import listener.HorizontalGoodsListener

class BusinessHorizontalAdapter: RecyclerView.Adapter<BusinessHorizontalAdapter.Companion.DishItemHolder> {

    var scopeContext: ScopeContext? = null
    val listener: HorizontalGoodsListener
    constructor(listener: HorizontalGoodsListener) {
        this.listener = listener
    }

    val goods: java.util.ArrayList<BusinessGoodsItemRvModel> = ArrayList()

    override fun onBindViewHolder(holder: DishItemHolder, position: Int) {
        holder.bindData(position, goods[position] as? BusinessGoodsItemRvModel)
    }

    /**
     * scopeContext is read here, only when a row is first created, so updateData has to run before
     * the list lays out. Rows built earlier keep the null or older scope even after a later
     * updateData.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DishItemHolder {
        val context = parent.context
        val view = BusinessHorizontalTopicItemView( context, scopeContext, this.listener)
        return DishItemHolder(view)
    }

    /**
     * A null list clears goods, so the list shows nothing after the refresh.
     */
    fun updateData(context: ScopeContext, mList: List<BusinessGoodsItemRvModel>?) {
        scopeContext = context
        goods.clear()
        mList?.run {
            for (item in this){
                goods.add(item)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return goods.size
    }

    companion object {
        class DishItemHolder(itemView: BusinessHorizontalTopicItemView) : RecyclerView.ViewHolder(itemView) {
            fun bindData(position: Int, model: BusinessGoodsItemRvModel?) {
                model?.run {
                    val dishItem = itemView as? BusinessHorizontalTopicItemView
                    dishItem?.setData(this)
                }
            }
        }
    }
}
