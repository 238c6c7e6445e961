/*
 * A topic row of the home feed, as the topic views draw it: the topic's title over a list of its
 * items, both as wide as the row. Each row sets up its own list and the title's tap.
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeTopicEntity

open class TopicRowView(context: Context) : LinearLayout(context) {

    protected val title = TextView(context)
    protected val list = RecyclerView(context)

    init {
        orientation = VERTICAL
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val padding = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_32)
        title.setPadding(padding, padding, padding, padding)
        title.textSize = 18f
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** The title is the topic's title, else its plain topic title. */
    protected fun showTitle(entity: HomeTopicEntity?) {
        title.text = entity?.title?.content?.takeIf { it.isNotEmpty() } ?: entity?.mTopicTitle
    }
}
