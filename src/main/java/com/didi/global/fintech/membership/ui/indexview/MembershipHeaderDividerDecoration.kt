/*
 * Reserves space above each row of a RecyclerView whose adapter is a MembershipAbsGroupAdapter,
 * paints dividers and section header bands into that space, and overlays a pinned header for the
 * first visible row's section. getItemOffsets sets the inset heights. onDraw fills those insets
 * upward from each child's top. onDrawOver then paints the pinned header over the children. All
 * sizes come from Config in dp and are turned into pixels once, at construction. The pinned header
 * is drawn only when the layout manager is a LinearLayoutManager.
 */
package com.didi.global.fintech.membership.ui.indexview

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.global.fintech.membership.view.adapter.MembershipAbsGroupAdapter

/**
 * Config is read only while this object is built, so changing its fields later has no effect on
 * sizes or paints already derived from it.
 */
class MembershipHeaderDividerDecoration constructor(val config: Config) : RecyclerView.ItemDecoration() {

    //头部部分
    private var topHeight: Int = dp2px(config.topHeight)
    private val topBgPaint = Paint()
    private val topTextPaint = Paint()
    private var topTextPadding = dp2px(config.topTextPadding)
    /**
     * Scratch rectangle that getTextBounds overwrites on every pinned-header draw; the header band
     * keeps its own so the two measurements do not mix.
     */
    private val topTextBounds = Rect()

    //悬浮部分
    private var headerHeight: Int = dp2px(config.headerHeight)
    private val headerBgPaint = Paint()
    private val headerTextPaint = Paint()
    private var headerTextPadding = dp2px(config.headerTextPadding)
    private val headerTextBounds = Rect()

    //分割线部分
    private val dividerPaint = Paint()
    private val dividerHeight = dp2px(config.dividerHeight)
    private val dividerPadding = dp2px(config.dividerPadding)


    /**
     * Color.parseColor throws IllegalArgumentException for a malformed color string, so a bad
     * Config color makes construction fail.
     */
    init {
        topBgPaint.style = Paint.Style.FILL
        topBgPaint.color = Color.parseColor(config.topBgColor)

        topTextPaint.color = Color.parseColor(config.topTextColor)
        topTextPaint.style = Paint.Style.FILL
        topTextPaint.isAntiAlias = true   //抗锯齿
        // Text size goes through dp2px like the other sizes, so it is in dp-derived pixels rather
        // than scaled pixels.
        topTextPaint.textSize = dp2px(config.topTextSize).toFloat()
        topTextPaint.isFakeBoldText = true

        headerBgPaint.style = Paint.Style.FILL
        headerBgPaint.color = Color.parseColor(config.headerBgColor)

        headerTextPaint.color = Color.parseColor(config.headerTextColor)
        headerTextPaint.style = Paint.Style.FILL
        headerTextPaint.isAntiAlias = true
        headerTextPaint.textSize = dp2px(config.headerTextSize).toFloat()
        headerTextPaint.isFakeBoldText = true

        dividerPaint.isAntiAlias = true //抗锯齿
        dividerPaint.style = Paint.Style.FILL_AND_STROKE
        dividerPaint.color = Color.parseColor(config.dividerBgColor)
    }

    /**
     * Uses the system display metrics, not a view's, and truncates toward zero; for example 25 dp
     * at density 2.75 gives 68.75 and becomes 68 px.
     */
    fun dp2px(dpValue: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpValue.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    /**
     * Group heads get headerHeight plus dividerHeight of top inset and other rows only
     * dividerHeight; for instance, with 50 dp and 1 dp at density 2, that is 102 px versus 2 px.
     * Any other adapter keeps the super call's offsets.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val adapter = parent.adapter
        if (adapter is MembershipAbsGroupAdapter<*>) {
            if (adapter.isGroupHead(parent.getChildAdapterPosition(view))) {
                outRect.set(0, headerHeight + dividerHeight, 0, 0)
            } else {
                outRect.set(0, dividerHeight, 0, 0)
            }
        }
    }

    /**
     * Paints inside the insets set by getItemOffsets, going upward from child.top. For a group
     * head the header band sits directly above the child and the divider sits above that band.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        //注意，onDraw中调用的canvas.drawxxx()的方法是相对于parent的，并没有padding
        val adapter = parent.adapter ?: return
        if (adapter is MembershipAbsGroupAdapter<*>) {
            val childCount = parent.childCount
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            //遍历当前显示到屏幕上的itemView。从上到下出现的顺序：0,1,2,3...n-1
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                if (adapter.isGroupHead(position)) { //当前item是头部
                    // A null section name becomes empty text, so the band is still painted, only
                    // without a label.
                    val sectionName = adapter.sectionName(position) ?: ""
                    //绘制头部背景
                    c.drawRect(
                        Rect(0, child.top - headerHeight, right, child.top),
                        headerBgPaint
                    )
                    //绘制分割线
                    c.drawRect(
                        Rect(
                            dividerPadding,
                            child.top - headerHeight - dividerHeight,
                            right,
                            child.top - headerHeight
                        ),
                        dividerPaint
                    )
                    //绘制头部文字
                    headerTextPaint.getTextBounds(
                        sectionName,
                        0,
                        sectionName.length,
                        headerTextBounds
                    ) //获取包含某些字符的最小矩形
                    //需要注意文字的baseline并画到文字的正中心
                    c.drawText(
                        sectionName, headerTextPadding.toFloat(),
                        (child.top - (headerHeight - headerTextBounds.height()) / 2).toFloat(),
                        headerTextPaint
                    )
                } else {
                    //绘制分割线
                    c.drawRect(
                        Rect(
                            dividerPadding,
                            child.top - dividerHeight,
                            right,
                            child.top
                        ),
                        dividerPaint
                    )
                }
            }
        }
    }

    /**
     * Runs after the children are drawn, so the pinned header covers whatever row is scrolled
     * under the top padding.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val adapter = parent.adapter ?: return
        if (adapter is MembershipAbsGroupAdapter<*>) {
            val layoutManager = parent.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val topPosition = layoutManager.findFirstVisibleItemPosition()
                val topChild = parent.findViewHolderForAdapterPosition(topPosition)?.itemView
                val left = parent.paddingLeft
                val right = parent.width - parent.paddingRight
                val top = parent.paddingTop

                // When no view holder is found for the first visible position, nothing is pinned.
                if (topChild != null) {
                    // When the next row starts a new group, the band's height is limited to the
                    // distance from the top padding to topChild's bottom, so the next header
                    // pushes it up. For example, with topHeight 50 and 30 px left, the band is 30
                    // px tall and the text baseline rises 20 px along with the band's bottom edge.
                    if (adapter.isGroupHead(topPosition + 1)) { //当前TopItem头部悬浮 && 需要处理movedTopPosition的情况
                        val width = Math.min(topHeight, topChild.bottom - top)
                        val autoLayoutHeadHeight = top + width
                        //绘制顶部头背景
                        c.drawRect(
                            Rect(left, top, right, autoLayoutHeadHeight),
                            topBgPaint
                        )
                        val sectionName = adapter.sectionName(topPosition) ?: ""
                        //绘制顶部头文字
                        topTextPaint.getTextBounds(
                            sectionName,
                            0,
                            sectionName.length,
                            topTextBounds
                        )
                        //用于抠出movedTopPosition在移动过程中在TopHead之上的部分
                        c.save()
                        // Limits text to the shrunken band so glyphs that slide upward are not
                        // drawn above the band; the save and restore around it keep the clip from
                        // affecting later drawing.
                        c.clipRect(Rect(left, top, right, autoLayoutHeadHeight))
                        c.drawText(
                            sectionName,
                            (left + topTextPadding).toFloat(),
                            (autoLayoutHeadHeight - (topHeight - topTextBounds.height()) / 2).toFloat(),
                            topTextPaint
                        )
                        c.restore()
                    } else { //当前TopItem不悬浮
                        // Full-height band below the top padding. The baseline uses the same
                        // centering formula as the pinned case, with top plus topHeight as the
                        // band's bottom.
                        c.drawRect(Rect(left, top, right, topHeight + top), topBgPaint) //绘制顶部头背景
                        val sectionName = adapter.sectionName(topPosition) ?: ""
                        topTextPaint.getTextBounds(
                            sectionName,
                            0,
                            sectionName.length,
                            topTextBounds
                        )
                        c.drawText(
                            sectionName,
                            (left + topTextPadding).toFloat(),
                            (top + topHeight - (topHeight - topTextBounds.height()) / 2).toFloat(),
                            topTextPaint
                        )
                    }
                }
            }
        }
    }

    /**
     * Every size is in dp and every color is a string for Color.parseColor; the defaults here
     * apply unless a caller or the companion object overrides them.
     */
    class Config {
        var topHeight = 50 //悬浮头部高度
        var topBgColor = "#F3F3F3" //头部背景
        var topTextSize = 15 //头部文字大小
        var topTextPadding = 12 //头部文字距左边的距离
        var topTextColor = "#000000" //头部文字颜色

        var headerHeight = 50 //悬浮头部高度
        var headerBgColor = "#F3F3F3" //头部背景
        var headerTextSize = 15 //头部文字大小
        var headerTextPadding = 12 //头部文字距左边的距离
        var headerTextColor = "#000000" //头部文字颜色

        var dividerHeight = 1 //分割线高度
        var dividerPadding = 12 //分割线距左边的距离
        var dividerBgColor = "#1F0A121A" //分割线颜色
    }


    companion object {
        /**
         * A single mutable instance shared by every caller of COUNTRY_LIST, so changing its fields
         * affects every decoration built from it afterwards.
         */
        private val defaultConfig = Config()

        /**
         * Overrides the class defaults by halving both band heights to 25 and raising both text
         * paddings to 20.
         */
        init {
            defaultConfig.topHeight = 25
            defaultConfig.topTextSize = 15
            defaultConfig.topTextPadding = 20

            defaultConfig.headerHeight = 25
            defaultConfig.headerTextSize = 15
            defaultConfig.headerTextPadding = 20
        }


        val COUNTRY_LIST: Config get() = defaultConfig

    }

}
