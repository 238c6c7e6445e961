/*
 * The grocery topic row (type 211) of the home feed: the topic's title over a horizontal list of
 * its shops, one GroceryItemView each, fed by GroceryTopicAdapter.
 */
package com.didi.soda.home.topgun.binder.grocery

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.topic.TopicItemDecoration
import com.didi.soda.home.topgun.binder.topic.TopicRowView
import topicmodel.ShopItem

class GroceryTopicView(context: Context) : TopicRowView(context) {

    var logic: GroceryTopicBinder.Companion.Logic? = null

    init {
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(TopicItemDecoration())
    }

    /** The title is the topic's title, else its plain topic title; the list holds its shops. */
    fun bindData(model: HomeTopicRvModel) {
        showTitle(model.getTopicEntity())
        list.adapter = GroceryTopicAdapter(model.getItemList().filterIsInstance<ShopItem>()).apply { updateTopicModel(model) }
    }
}
