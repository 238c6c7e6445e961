/*
 * The good-shops topic row (205) of the home feed: the topic's title, whose tap opens its link,
 * over a horizontal list of its shops' cards and its "view more" card
 * (HomeGoodShopsTopicItemAdapterNew), whose taps run the binder's logic in a block scope that
 * holds the row's ScopeContext.
 */
package com.didi.soda.home.topgun.widget.goodshop

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.go_design.R
import com.didi.soda.blocks.scope.BlockScopeBase
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.binder.goodshop.GoodShopsTopicBinderNew
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.binder.topic.TopicRowView
import com.didi.soda.home.topgun.widget.HorizontalSpaceDecoration

class HomeGoodShopsTopicViewNew(context: Context) : TopicRowView(context) {

    var logic: GoodShopsTopicBinderNew.Companion.Logic? = null
    private val adapter = HomeGoodShopsTopicItemAdapterNew()
    private val blockScope = BlockScopeBase()

    init {
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(HorizontalSpaceDecoration(DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_24)))
        list.adapter = adapter
    }

    fun bindData(scopeContext: ScopeContext, model: HomeTopicRvModel) {
        showTitle(model.topicEntity())
        title.setOnClickListener { logic?.toMorePage(model, null, true) }
        blockScope.attach("scope_context", scopeContext)
        adapter.bindData(model, blockScope, logic)
    }
}
