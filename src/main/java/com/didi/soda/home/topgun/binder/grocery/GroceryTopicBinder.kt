/*
 * Renders home-feed topics of type 211 as a GroceryTopicView. The list calls create for each
 * holder, then bind, which gives the view the binder logic and the model and logs a topic
 * exposure. Logic here supplies only the repository type that BaseBinderLogic needs and adds no
 * actions of its own.
 */
package com.didi.soda.home.topgun.binder.grocery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.model.TopicModelType
import com.didi.soda.home.topgun.manager.HomeOmegaHelper

class GroceryTopicBinder(private val scopeContext: ScopeContext) : BaseBinder<GroceryTopicBinder.Companion.Logic, HomeTopicRvModel, GroceryTopicBinder.Companion.ViewHolder>() {
    override fun onCreateBinderLogic(): Logic {
        return Logic()
    }

    /**
     * The return type allows null, but this override always returns a new holder.
     */
    override fun create(inflater: LayoutInflater?, parent: ViewGroup): ViewHolder? {
        return ViewHolder(GroceryTopicView(parent.context))
    }

    override fun bindDataType(): Class<HomeTopicRvModel> {
        return HomeTopicRvModel::class.java
    }

    override fun extraCanBindCondition(item: HomeTopicRvModel?): Boolean {
        // Only TOPIC_211 matches; a null item yields null, so it returns false.
        return item?.topicType() == TopicModelType.TOPIC_211
    }

    override fun bind(holder: ViewHolder, item: HomeTopicRvModel) {
        val topicView = holder.itemView as GroceryTopicView
        // The logic is assigned before bindData, and the topic-show event fires on every bind,
        // including rebinds of a recycled holder.
        topicView.logic = binderLogic
        topicView.bindData(item)
        HomeOmegaHelper.getInstance().trackTopicShow(item)
    }

    companion object {
        class ViewHolder(itemView: View?) : ItemViewHolder<HomeTopicRvModel>(itemView)

        class Logic : BaseBinderLogic<BinderLogicModel>() {
            override fun bindLogicRepoType(): Class<BinderLogicModel> {
                return BinderLogicModel::class.java
            }
        }
    }
}
