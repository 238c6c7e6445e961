/*
 * The special dish topic row of the home feed: the topic's title, whose tap opens its "more" page,
 * over a horizontal list of its dishes (HomeSpecialItemAdapterNew, which picks the card by the
 * topic's type and sizes each card through the binder's logic).
 */
package com.didi.soda.home.topgun.widget.specialtopic

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.topic.HomeSpecialTopicBinderNew
import com.didi.soda.home.topgun.binder.topic.TopicItemDecoration

class SpecialTopicView(context: Context) : LinearLayout(context) {

    private val title = TextView(context)
    private val list = RecyclerView(context)
    private val adapter = HomeSpecialItemAdapterNew()

    init {
        orientation = VERTICAL
        val padding = DimenUtil.getDimen(R.dimen.go_dimen_32)
        title.setPadding(padding, padding, padding, padding)
        title.textSize = 18f
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(TopicItemDecoration())
        list.adapter = adapter
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** The title is the topic's title, else its plain topic title; the list holds its dishes. */
    fun bindData(scopeContext: ScopeContext, model: HomeTopicRvModel, logic: HomeSpecialTopicBinderNew.Companion.Logic?) {
        val entity = model.getTopicEntity()
        title.text = entity?.title?.content?.takeIf { it.isNotEmpty() } ?: entity?.mTopicTitle
        title.setOnClickListener { logic?.toMorePage(model) }
        adapter.updateData(scopeContext, model, logic)
    }
}
