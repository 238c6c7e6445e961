/*
 * A shop's fulfilment tags (delivery, pick-up ...) in one line, each tag's text apart by itemSpace
 * dp, with a divider ("dot") between them; showDividerIndex -1 puts one between every two tags.
 * Tags past the given width are left out.
 */
package com.didi.soda.order.history.order_again.binder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity

class FulfillmentTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var itemSpace = 0f
    private var divider = ""
    private var showDividerIndex = -1

    fun setItemSpace(space: Float) {
        itemSpace = space
    }

    fun setDivider(divider: String) {
        this.divider = divider
    }

    fun setShowDividerIndex(index: Int) {
        showDividerIndex = index
    }

    fun setData(tags: List<PromptEntity>, maxWidth: Int) {
        removeAllViews()
        visibility = View.VISIBLE
        val space = (itemSpace * resources.displayMetrics.density).toInt()
        var used = 0
        tags.forEachIndexed { index, tag ->
            val text = TextView(context).also { it.text = tag.content }
            text.measure(0, 0)
            if (maxWidth > 0 && used + text.measuredWidth > maxWidth) {
                return
            }
            if (index > 0 && (showDividerIndex == -1 || showDividerIndex == index) && divider == "dot") {
                addView(TextView(context).also { it.text = "\u00B7"; it.setPadding(space, 0, space, 0) })
            }
            addView(text)
            used += text.measuredWidth + 2 * space
        }
    }
}
