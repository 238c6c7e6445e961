/*
 * The footer of a horizontal list pulled past its end: when the pull is released far enough, the
 * layout starts loading and onLoadMore runs (the owner ends the loading). It draws nothing itself;
 * the list's own "see more" view shows behind it.
 */
package com.didi.soda.customer.blocks.widget.binder.scroller

import android.content.Context
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.simple.SimpleComponent

class LoadMoreFooter(context: Context, private val onLoadMore: () -> Unit) : SimpleComponent(context, null, 0), RefreshFooter {

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        super.onStartAnimator(refreshLayout, height, maxDragHeight)
        onLoadMore()
    }
}
