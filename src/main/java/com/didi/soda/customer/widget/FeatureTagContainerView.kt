/*
 * Lays out feature tags in one horizontal row and keeps only the tags that fit a given width.
 * setData builds and measures one item view per entity. It adds the views that still fit and
 * reports the kept entities to an optional listener. onMeasure and onLayout then place the
 * children left to right with a fixed gap, each centred vertically. serializeTagList separately
 * turns entities into JSON strings made from their type and value.
 */
package com.didi.soda.customer.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.didi.go_design.R
import com.didi.soda.customer.foundation.rpc.entity.cart.ItemFeatureTagEntity
import com.didi.soda.customer.foundation.util.CollectionUtils
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.ResourceUtils

class FeatureTagContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private val tagSpacing : Int = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8)

    fun setData(maxWidth : Int, dataList : List<ItemFeatureTagEntity>, listener: FeatureTagListener? = null) {
        // Clears earlier tags so that each call rebuilds the row from scratch.
        removeAllViews()
        // True for two or more entities and passed to every item's bind.
        val isMultiple  = !CollectionUtils.isEmpty(dataList) && dataList.size >= 2
        var totalWidth : Int = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_0)


        val tagEntityList = mutableListOf<ItemFeatureTagEntity>()

        // 数据 --> view
        dataList.forEachIndexed { index, value ->
            val tagItemView = FeatureTagItemView(context)
            tagItemView.bind(value,  isMultiple, index)


            // Measures the tag before it is added so the fit check can use its width: at most
            // maxWidth wide, with a raw height spec of 0, which means UNSPECIFIED.
            tagItemView.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), 0)

            // 评估是否需要展示
            val itemWidth = tagItemView.measuredWidth
            // A gap is counted before every tag except the one at index 0.
            val gapWidth = if (index > 0) tagSpacing else 0

            // A tag that does not fit is skipped, but later tags are still tried. For example,
            // with maxWidth 100, gap 8 and widths 60, 50, 30: 60 is kept, 60+8+50=118 is dropped,
            // and 60+8+30=98 is kept.
            if (totalWidth + itemWidth + gapWidth <= maxWidth) {
                // 能展示
                addView(tagItemView)
                tagEntityList.add(value)
                totalWidth += itemWidth + gapWidth
            }
        }

        requestLayout()
        // The listener receives only the kept entities, in input order.
        listener?.setFeatureTagList(tagEntityList);
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width: Int = 0
        var maxHeight: Int = 0

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            width += child.measuredWidth
            // The total width is the child widths plus one gap between each adjacent pair, the
            // same spacing onLayout uses.
            if ( i > 0) width += tagSpacing
            maxHeight = Math.max(maxHeight, child.measuredHeight)
        }


        // resolveSize keeps the content size unless the spec is EXACTLY, or AT_MOST with a smaller
        // limit.
        setMeasuredDimension(
            View.resolveSize(width, widthMeasureSpec),
            View.resolveSize(maxHeight, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l : Int, t: Int, r: Int, b : Int) {
        var left  = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val gapWidth = if (i > 0) tagSpacing  else 0

            left += gapWidth
            // Centres each child within this view's measured height.
            val top = (measuredHeight - child.measuredHeight) / 2

            val right = left + child.measuredWidth
            val bottom = top + child.measuredHeight
            child.layout(left, top, right, bottom)
            left += child.measuredWidth
        }
    }


    /**
     * Entries with a null type or value are dropped. Each remaining entry becomes a JSON object
     * string with type and value keys, in input order.
     */
    fun serializeTagList(dataList : List<ItemFeatureTagEntity>) : List<String> {
        val uniqueTrackList: MutableList<Map<String?, Any?>?> = mutableListOf()
        for (item in dataList) {
            val type: Int? = item.type
            val value: String? = item.value
            if (type != null && value != null) {
                val tagTrack: Map<String?, Any?>? = mapOf<String?, Any?>("type" to type, "value" to value)

                if (tagTrack != null) {
                    uniqueTrackList.add(tagTrack)
                }
            }

        }
        val serializedTrackList: MutableList<String> = mutableListOf()
        for (tag in uniqueTrackList) {
            val tagStr = GsonUtil.toJson(tag)
            serializedTrackList.add(tagStr);
        }

        return serializedTrackList
    }

    /**
     * Called from setData with the entities that were actually added as views.
     */
    interface FeatureTagListener {
        fun setFeatureTagList(tagTrackList : List<ItemFeatureTagEntity>?)
    }
}
