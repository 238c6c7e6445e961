/*
 * The "view more" card at the end of a topic row's list: the entity's icon (an icon font's string
 * resource name, as the server names it) and its text.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.topgun.ViewMoreEntity

class ViewMoreItemView(context: Context) : FrameLayout(context) {

    private val iconView: TextView
    private val textView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.customer_binder_home_dish_topic_item_more, this, true)
        iconView = findViewById(R.id.view_more_icon)
        textView = findViewById(R.id.view_more_text_view)
    }

    fun setData(model: ViewMoreEntity) {
        val iconId = if (model.icon.isNullOrEmpty()) 0 else resources.getIdentifier(model.icon, "string", context.packageName)
        iconView.text = if (iconId != 0) resources.getString(iconId) else ""
        textView.text = model.text
    }
}
