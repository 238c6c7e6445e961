/*
 * Lays tags out in one horizontal row with tagSpacing gaps, each child vertically centered.
 * setData rebuilds the children from a list and keeps only the tags that fit within maxWidth, then
 * reports their tracking entries once through TagListener.onTagContainerSw.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.didi.go_design.R
import com.didi.soda.customer.foundation.rpc.entity.RecTagInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.RecTagTrackEntity
import com.didi.soda.customer.foundation.util.ResourceUtils
import kotlin.math.max

class RecTagContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    interface TagListener {
        fun onTagClick(entity: RecTagInfoEntity)
        fun onTagContainerSw(tags: List<RecTagTrackEntity>)
    }

    var tagSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8)

    /**
     * Children are placed left to right from x 0, with the gap added before every child except the
     * first.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var start = 0
        val childCount = childCount
        for (index in 0 until childCount) {
            val v = getChildAt(index)
            if (index > 0) {
                start += tagSpacing
            }
            val top = (measuredHeight - v.measuredHeight) / 2
            v.layout(start, top, start + v.measuredWidth, top + v.measuredHeight)
            start += v.measuredWidth
        }
    }

    /**
     * Width is the sum of child widths plus one gap between each pair; height is the tallest
     * child; both are limited by the parent's specs through resolveSize.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var sw = 0
        var sh = 0
        val childCount = childCount
        for (index in 0 until childCount) {
            val v = getChildAt(index)
            measureChild(v, widthMeasureSpec, heightMeasureSpec)
            sw += v.measuredWidth
            if (index > 0) {
                sw += tagSpacing
            }
            sh = max(sh, v.measuredHeight)
        }
        setMeasuredDimension(
                View.resolveSize(sw, widthMeasureSpec),
                View.resolveSize(sh, heightMeasureSpec)
        )
    }

    fun setData(maxWidth: Int,
                dataList: MutableList<RecTagInfoEntity>,
                listener: TagListener? = null,
                cornerRadius: FloatArray? = null,
                tagImgSize: Int = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_32),
                tSpacing: Int = tagSpacing) {
        removeAllViews()
        if (tSpacing != tagSpacing) {
            tagSpacing = tSpacing
        }
        var currentWidth = 0
        val tagTracks: MutableList<RecTagTrackEntity> = mutableListOf()
        dataList.forEachIndexed { index, entity ->
            val tagView = RecTagView(context).also {
                it.bindData(entity, listener, cornerRadius, tagImgSize)
            }
            // Each tag is measured at most maxWidth wide to decide fitting before it is added.
            tagView.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), 0)
            val spacing = if (index > 0) tagSpacing else 0
            val realMeasuredWidth = tagView.measuredWidth + spacing
            // 第一个tag总是添加，之后的tag超过最大宽度则跳过
            if (index > 0) {
                if (currentWidth + realMeasuredWidth > maxWidth) {
                    // Only this tag is skipped; later narrower tags are still tried. With maxWidth
                    // 300, spacing 8 and widths 150, 100, 60, 80: totals 150, then 258, the 60 is
                    // skipped at 326, and the 80 is skipped at 346.
                    return@forEachIndexed
                }
            }
            currentWidth += realMeasuredWidth

            // 第一个tag设置超长展示省略号
            if (index == 0) {
                tagView.setTextEllipsisWhenHasRightIcon(maxWidth, tagImgSize)
            }
            addView(tagView)
            // Only added tags with a tracking entry are reported.
            entity.comBiLog?.let { t ->
                tagTracks.add(t)
            }
        }
        requestLayout()
        listener?.onTagContainerSw(tagTracks)
    }
}
