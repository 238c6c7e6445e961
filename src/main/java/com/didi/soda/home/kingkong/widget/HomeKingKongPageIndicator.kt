/*
 * Draws a row of page dots for a paged view and widens the current page's dot into a pill.
 * setPageCount rebuilds the child dot views and the pageViews list from scratch. It must be called
 * before setSelectedPage, which only works over dots that already exist. The indicator stores the
 * selected index and routes each change through IndicatorUnitView.setSelectedStatus, which resizes
 * the dot (animated or at once) and swaps its background drawable. Each dot remembers its last
 * state, so repeating the same state does nothing.
 */
package com.didi.soda.home.kingkong.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.didi.go_design.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.util.ResourceUtils

/**
 * [功能]
 * 首页页码指示器
 *
 * [使用方法]
 * 1、在xml中添加此view
 * 2、调用setPageCount配置总页数，若需调用setSelectedPage页需要先在setPageCount中配置好总页数
 * 3、调用setSelectedPage更新选中页面
 */
class HomeKingKongPageIndicator : LinearLayout {

    /**
     * Index into pageViews of the dot drawn as selected; setSelectedPage reads it to know which
     * dot to deselect.
     */
    private var selectedPageIndex: Int = 0

    /**
     * Dots in left-to-right order, kept in step with the child views; setPageCount clears both
     * together.
     */
    private var pageViews: MutableList<IndicatorUnitView> = ArrayList()

    /** 指示点间距 **/
    private var indicatorSpacing: Int = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_8)
        private set

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Dots are laid out in a single row.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
    }

    private fun createUnitView(): IndicatorUnitView {
        return IndicatorUnitView(context)
    }

    /**
     * Removes all old dots first, so calling it again fully replaces the row. A null
     * defaultSelectPageIndex, or one outside 0 until totalPageCount, leaves every dot unselected.
     */
    fun setPageCount(totalPageCount: Int, defaultSelectPageIndex: Int? = 0) {
        pageViews.clear()
        removeAllViews()

        // With zero, one or a negative page count, the indicator stays empty and setSelectedPage
        // becomes a no-op.
        if (totalPageCount <= 1) { //页数小于等于1 则不显示指示点
            return
        }

        // 添加 UnitView
        for (index in 0 until totalPageCount) {
            // Every dot starts at the unselected width; setSelectedStatus then widens the selected
            // one.
            val lp = LayoutParams(IndicatorUnitView.unselectedWidth,
                    IndicatorUnitView.fixedHeight)
            //提前加好间距 处理最后一个点 不加间距
            val rightMargin = if (index < totalPageCount - 1) {
                indicatorSpacing
            } else {
                0
            }
            lp.marginEnd = rightMargin

            val unitView = createUnitView()
            addView(unitView, lp)
            pageViews.add(unitView)
            // Initial states are set without animation so the first layout already shows final
            // widths.
            if (defaultSelectPageIndex != null && index == defaultSelectPageIndex) {
                unitView.setSelectedStatus(true, false)
            } else {
                unitView.setSelectedStatus(false, false)
            }
        }

        // setSelectedPage compares against this value, so a later call with the same index returns early.
        selectedPageIndex = if (defaultSelectPageIndex != null && defaultSelectPageIndex in 0 until totalPageCount) {
            defaultSelectPageIndex
        } else {
            0
        }
    }

    /**
     * Indices past the end are clamped to the last dot, and selecting the current dot does
     * nothing. Example: with 4 dots, targetIndex 9 selects dot 3.
     */
    fun setSelectedPage(targetIndex: Int) {
        if (pageViews.isEmpty()) {
            return
        }

        var index = targetIndex

        if (index >= pageViews.size) {
            index = pageViews.size - 1
        }

        //同一个点直接返回
        if (index == selectedPageIndex) {
            return
        }

        // The old dot shrinks and the new one widens, both using the default 200 ms animation.
        val preIndicatorView = pageViews[selectedPageIndex]
        val currentIndicatorView = pageViews[index]

        preIndicatorView?.setSelectedStatus(false)
        currentIndicatorView?.setSelectedStatus(true)

        selectedPageIndex = index
    }

    /**
     * A single dot whose width switches between unselectedWidth and selectedWidth while its height
     * stays fixedHeight.
     */
    class IndicatorUnitView : View {

        companion object {

            //单个指示点的宽度
            val unselectedWidth = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_10)

            val selectedWidth = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24)

            val fixedHeight = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_10)
        }

        /**
         * Null until the first setSelectedStatus, so the first call always applies, whether it
         * passes true or false.
         */
        private var mSelectedStatus: Boolean? = null

        constructor(context: Context) : this(context, null)

        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

        constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
                context,
                attrs,
                defStyleAttr)

        /**
         * Fallback params used when the view has no layout params yet, such as before it is added
         * to a parent.
         */
        private val defaultLayoutParams: LinearLayout.LayoutParams
            get() = LinearLayout.LayoutParams(unselectedWidth, fixedHeight)

        /**
         * Animates the width over 200 ms and reassigns layoutParams on every frame so the parent
         * lays out the row again.
         */
        private fun playWidthChangeAnim(startWidth: Int, endWidth: Int) {
            val anim = ValueAnimator.ofInt(startWidth, endWidth)
            anim.addUpdateListener { animation ->
                val width: Int? = animation.animatedValue as Int?
                if (width != null) {
                    var params = layoutParams
                    if (params == null) {
                        params = defaultLayoutParams
                    }
                    params.width = width
                    layoutParams = params
                }
            }
            anim.duration = 200
            anim.start()
        }

        /**
         * With needAnim false the width is set directly. The selected background drawable depends
         * on GlobalContext.isStandalone, while the unselected one is always the same.
         */
        fun setSelectedStatus(selected: Boolean, needAnim: Boolean = true) {
            if (selected == mSelectedStatus) {
                return
            }
            var params = layoutParams
            if (params == null) {
                params = defaultLayoutParams
            }
            if (selected) {
                if (needAnim) {
                    playWidthChangeAnim(unselectedWidth, selectedWidth)
                } else {
                    params.width = selectedWidth
                    layoutParams = params
                }
                if (GlobalContext.isStandalone()) {
                    setBackgroundResource(com.didi.soda.customer.R.drawable.customer_home_king_kong_indicator_selected_bg)
                } else {
                    setBackgroundResource(
                            com.didi.soda.customer.R.drawable.customer_home_combine_king_kong_indicator_selected_bg)
                }
            } else {
                if (needAnim) {
                    playWidthChangeAnim(selectedWidth, unselectedWidth)
                } else {
                    params.width = unselectedWidth
                    layoutParams = params
                }
                setBackgroundResource(com.didi.soda.customer.R.drawable.customer_home_king_kong_indicator_unselected_bg)
            }
            mSelectedStatus = selected
        }
    }

}
