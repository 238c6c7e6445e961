/*
 * The dish topic row (206) of the home feed: the topic's title, whose tap opens its "more" page,
 * over a horizontal list of its dishes and its "view more" card (HomeDishTopicAdapter).
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel

class HomeDishTopicView(context: Context) : TopicRowView(context) {

    private val adapter = HomeDishTopicAdapter()

    init {
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(TopicItemDecoration())
        list.adapter = adapter
    }

    fun bindData(scopeContext: ScopeContext, model: HomeTopicRvModel, logic: HomeDishTopicBinder.Companion.Logic?) {
        showTitle(model.getTopicEntity())
        title.setOnClickListener { logic?.toMorePage(model, true) }
        adapter.setData(scopeContext, model, logic)
    }
}
