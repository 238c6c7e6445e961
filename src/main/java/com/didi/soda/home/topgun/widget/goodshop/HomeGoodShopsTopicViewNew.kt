/*
 * The good-shops topic row (205) of the home feed: the topic's title, whose tap opens its link,
 * over a horizontal list of its shops' cards and its "view more" card
 * (HomeGoodShopsTopicItemAdapterNew), whose taps run the binder's logic in a block scope that
 * holds the row's ScopeContext.
 */
package com.didi.soda.home.topgun.widget.goodshop

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.go_design.R
import com.didi.soda.blocks.scope.BlockScopeBase
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.binder.goodshop.GoodShopsTopicBinderNew
import com.didi.soda.home.topgun.binder.model.HomeTopicRvModel
import com.didi.soda.home.topgun.widget.HorizontalSpaceDecoration

class HomeGoodShopsTopicViewNew(context: Context) : LinearLayout(context) {

    var logic: GoodShopsTopicBinderNew.Companion.Logic? = null
    private val title = TextView(context)
    private val list = RecyclerView(context)
    private val adapter = HomeGoodShopsTopicItemAdapterNew()
    private val blockScope = BlockScopeBase()

    init {
        orientation = VERTICAL
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val padding = DimenUtil.getDimen(R.dimen.go_dimen_32)
        title.setPadding(padding, padding, padding, padding)
        title.textSize = 18f
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        list.addItemDecoration(HorizontalSpaceDecoration(DimenUtil.getDimen(R.dimen.go_dimen_24)))
        list.adapter = adapter
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun bindData(scopeContext: ScopeContext, model: HomeTopicRvModel) {
        val entity = model.topicEntity()
        title.text = entity?.title?.content?.takeIf { it.isNotEmpty() } ?: entity?.mTopicTitle
        title.setOnClickListener { logic?.toMorePage(model, null, true) }
        blockScope.attach("scope_context", scopeContext)
        adapter.bindData(model, blockScope, logic)
    }
}
