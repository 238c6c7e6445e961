/*
 * The two styles of the home slogan strip. Each lays out one entry per slogan item (icon and
 * title; the large style adds the item's description under it), reports every item shown, and
 * reports a tapped item with its type and link. The small style is one row, the large one a
 * column.
 */
package com.didi.soda.home.slogan

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeAdditionEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader

open class SloganItemsView(context: Context, private val large: Boolean) : LinearLayout(context) {

    init {
        orientation = if (large) VERTICAL else HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setData(entity: HomeAdditionEntity?, callBack: SloganContainer.SloganCallBack?) {
        removeAllViews()
        entity?.sloganList?.forEach { item ->
            val row = LinearLayout(context).apply {
                orientation = VERTICAL
                layoutParams = LayoutParams(if (large) LayoutParams.MATCH_PARENT else 0, LayoutParams.WRAP_CONTENT, if (large) 0f else 1f)
            }
            if (!item.icon.isNullOrEmpty()) {
                val icon = ImageView(context)
                FlyImageLoader.loadImage(context, item.icon).into(icon)
                row.addView(icon)
            }
            row.addView(TextView(context).apply { text = item.title })
            if (large && !item.desc.isNullOrEmpty()) {
                row.addView(TextView(context).apply { text = item.desc })
            }
            row.setOnClickListener { callBack?.onSloganItemCk(item.sloganType, item.url) }
            addView(row)
            callBack?.onSloganItemSw(item.sloganType)
        }
    }
}

class SloganLargeView(context: Context) : SloganItemsView(context, true)

class SloganSmallView(context: Context) : SloganItemsView(context, false)
