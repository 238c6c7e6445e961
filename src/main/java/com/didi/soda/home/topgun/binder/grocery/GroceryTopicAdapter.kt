/*
 * Feeds a fixed list of grocery shop items into a RecyclerView, one GroceryItemView per item. The
 * owning topic model is kept apart and read at bind time, so updateTopicModel must be called
 * before binding for tracking to carry it. Each holder wires click and appear tracking to that
 * model.
 */
package com.didi.soda.home.topgun.binder.grocery

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.blocks.ItemOperationListener
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicItemModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper

class GroceryTopicAdapter(private val items: List<TopicItemModel>) : RecyclerView.Adapter<GroceryTopicAdapter.ViewHolder>() {

    private var topicModel: HomeTopicRvModel? = null
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // topicModel is read now, so a model set later reaches only rows bound after that.
        holder.setData(items[position], topicModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = GroceryItemView(parent.context)
        return ViewHolder(itemView)
    }

    fun updateTopicModel(model: HomeTopicRvModel) {
        topicModel = model
    }

    override fun getItemCount(): Int {
        return items.size
    }

    open class ViewHolder(val view: GroceryItemView) : RecyclerView.ViewHolder(view) {

        fun onAppear() {
            if (itemView is ItemOperationListener) {
                (itemView as ItemOperationListener).onItemAppear()
            }
        }

        fun setData(data: TopicItemModel, model: HomeTopicRvModel?) {
            // With no businessInfo, nothing is set on the view and no listeners are added.
            data.businessInfo()?.let {
                view.setData(it)
                view.setOnItemClick {
                    HomeOmegaHelper.getInstance().trackTopicShopClick(model, it)
                }
                view.setAppearListener {
                    // Appear tracking is skipped while there is no topic model; click tracking
                    // still fires, passing null.
                    if (model != null) {
                        HomeOmegaHelper.getInstance().trackShopShow(model, it)
                    }
                }
                // Called right after the listeners are set, so an ItemOperationListener view gets
                // onItemAppear on every bind.
                onAppear()
            }
        }
    }


}
