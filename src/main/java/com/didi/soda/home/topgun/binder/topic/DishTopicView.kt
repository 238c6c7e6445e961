/*
 * The category dish topic row (212) of the home feed: the topic's title, whose tap opens its
 * "more" page, over its dishes: one line of tall cards when the topic's showType is 1
 * (CategoryOneLineDishAdapter), else two lines of small cards (CategoryTwoLinesDishAdapter).
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel

class DishTopicView(context: Context) : TopicRowView(context) {

    private val oneLineAdapter = CategoryOneLineDishAdapter()
    private val twoLinesAdapter = CategoryTwoLinesDishAdapter()

    init {
        list.setPadding(DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_24), 0, 0, 0)
        list.clipToPadding = false
    }

    fun bindData(scopeContext: ScopeContext, model: HomeTopicRvModel, logic: CategoryDishTopicBinder.Companion.Logic?) {
        val entity = model.getEntity()
        showTitle(entity)
        title.setOnClickListener { logic?.toMorePageWithClickType(scopeContext, model, true) }
        if (entity?.showType == 1) {
            list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            list.adapter = oneLineAdapter
            oneLineAdapter.updateTopicData(scopeContext, model, logic)
        } else {
            list.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
            list.adapter = twoLinesAdapter
            twoLinesAdapter.updateTopicData(scopeContext, model, logic)
        }
    }
}
