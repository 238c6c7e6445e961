/*
 * The grocery topic row (type 211) of the home feed: the topic's title over a horizontal list of
 * its shops, one GroceryItemView each, fed by GroceryTopicAdapter.
 */
package com.didi.soda.home.topgun.binder.grocery

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.topic.TopicItemDecoration
import topicmodel.ShopItem

class GroceryTopicView(context: Context) : LinearLayout(context) {

    var logic: GroceryTopicBinder.Companion.Logic? = null

    private val title = TextView(context)
    private val list = RecyclerView(context)

    init {
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = DimenUtil.getDimen(R.dimen.go_dimen_32)
        title.setPadding(padding, padding, padding, padding)
        title.textSize = 18f
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(TopicItemDecoration())
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** The title is the topic's title, else its plain topic title; the list holds its shops. */
    fun bindData(model: HomeTopicRvModel) {
        val entity = model.getTopicEntity()
        title.text = entity?.title?.content?.takeIf { it.isNotEmpty() } ?: entity?.mTopicTitle
        list.adapter = GroceryTopicAdapter(model.getItemList().filterIsInstance<ShopItem>()).apply { updateTopicModel(model) }
    }
}
