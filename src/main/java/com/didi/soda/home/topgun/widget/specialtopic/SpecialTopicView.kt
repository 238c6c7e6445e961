/*
 * The special dish topic row of the home feed: the topic's title, whose tap opens its "more" page,
 * over a horizontal list of its dishes (HomeSpecialItemAdapterNew, which picks the card by the
 * topic's type and sizes each card through the binder's logic).
 */
package com.didi.soda.home.topgun.widget.specialtopic

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.topic.HomeSpecialTopicBinderNew
import com.didi.soda.home.topgun.binder.topic.TopicItemDecoration
import com.didi.soda.home.topgun.binder.topic.TopicRowView

class SpecialTopicView(context: Context) : TopicRowView(context) {

    private val adapter = HomeSpecialItemAdapterNew()

    init {
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(TopicItemDecoration())
        list.adapter = adapter
    }

    /** The title is the topic's title, else its plain topic title; the list holds its dishes. */
    fun bindData(scopeContext: ScopeContext, model: HomeTopicRvModel, logic: HomeSpecialTopicBinderNew.Companion.Logic?) {
        showTitle(model.getTopicEntity())
        title.setOnClickListener { logic?.toMorePage(model) }
        adapter.updateData(scopeContext, model, logic)
    }
}
