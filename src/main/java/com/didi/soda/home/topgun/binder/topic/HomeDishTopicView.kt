/*
 * The dish topic row (206) of the home feed: the topic's title, whose tap opens its "more" page,
 * over a horizontal list of its dishes and its "view more" card (HomeDishTopicAdapter).
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel

class HomeDishTopicView(context: Context) : LinearLayout(context) {

    private val title = TextView(context)
    private val list = RecyclerView(context)
    private val adapter = HomeDishTopicAdapter()

    init {
        orientation = VERTICAL
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val padding = DimenUtil.getDimen(R.dimen.go_dimen_32)
        title.setPadding(padding, padding, padding, padding)
        title.textSize = 18f
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(TopicItemDecoration())
        list.adapter = adapter
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun bindData(scopeContext: ScopeContext, model: HomeTopicRvModel, logic: HomeDishTopicBinder.Companion.Logic?) {
        val entity = model.getTopicEntity()
        title.text = entity?.title?.content?.takeIf { it.isNotEmpty() } ?: entity?.mTopicTitle
        title.setOnClickListener { logic?.toMorePage(model, true) }
        adapter.setData(scopeContext, model, logic)
    }
}
