/*
 * Arranges tag views in rows that wrap at the available width. When the tags do not fit on one
 * row, it reserves room for an arrow at the right end of the first row and can collapse to show
 * only that row. Each measure pass resets the row state, measures every tag side by side to decide
 * overflow and the usable row width, then measures again and packs the tags into TagLine rows that
 * onLayout positions. The rows, the overflow flag and the collapsed flag are shared by measuring,
 * layout, the click handler and the tag-string getters, so the getters reflect the last measure.
 * setTags replaces every child except the arrow at index 0, and clicks or expand/collapse flip the
 * collapsed state and request a new layout.
 */
package com.didi.soda.home.topgun.widget.collapsiblelayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.didi.go_design.R
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.didi.soda.customer.foundation.util.DimenUtil
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.binder.model.TagType
import flowitem.FlowItemView
import taglayout.TagContainer
import taglayout.TagLine
import taglayout.TagListener
import kotlin.jvm.JvmOverloads

/**
 * Callers supply data through setTags and read the overflow flag, the expand flag and the tag
 * types back as strings.
 */
class CollapsibleFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), TagContainer {

    /**
     * Width inside the horizontal padding, taken from the width spec in measureContent.
     */
    private var contentWidth = 0
    private var totalHeight = 0
    /**
     * Usable row width for tags: contentWidth, less the arrow and one separator when overflowing,
     * never below 0.
     */
    private var maxLineWidth = 0
    private var currentLineWidth = 0
    private var currentLineHeight = 0
    private val defaultSeparatorSpace = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20)
    private val defaultLineSpace = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12)
    private var lineCount = 0
    private var separatorSpace = defaultSeparatorSpace
    private var lineSpace = defaultLineSpace
    /**
     * Rows built by the last onMeasure; onLayout and the tag getters read them without
     * re-measuring.
     */
    private val lines = mutableListOf<TagLine>()
    private var currentLineViews = mutableListOf<View>()
    private var tagListener: TagListener? = null
    private var collapsed = true
    private val arrowSize = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_36)
    /**
     * Set only in measureContent, when all tags placed on one row would be wider than
     * contentWidth.
     */
    private var overflowing = false
    private var arrowView: ImageView? = null

    init {
        val array = context.obtainStyledAttributes(
            attrs,
            com.didi.soda.customer.R.styleable.CollapsibleFlowLayout
        )
        // The attribute is read as a plain integer and used directly as pixels; if it is absent,
        // the dimension default applies.
        separatorSpace = array.getInt(
            com.didi.soda.customer.R.styleable.CollapsibleFlowLayout_separatorSpace,
            defaultSeparatorSpace
        )
        lineSpace = array.getInt(
            com.didi.soda.customer.R.styleable.CollapsibleFlowLayout_lineSpace,
            defaultLineSpace
        )
        // Recycled only after both attributes have been read, because the array cannot be used
        // afterwards.
        array.recycle()

        // 创建箭头 ImageView
        val arrow = ImageView(context).apply {
            layoutParams = LayoutParams(arrowSize, arrowSize)
            setImageResource(com.didi.soda.customer.R.drawable.customer_home_collapsible_arrow)
            isSelected = !collapsed
        }
        // The arrow becomes child 0, and setTags relies on that by removing children from index 1
        // onward.
        addView(arrow)
        arrow.visibility = View.GONE
        arrowView = arrow

        // When overflowing, the flag is read after the toggle, so a click on a collapsed layout
        // reports "0". Otherwise the flag is "" and the second argument is true.
        setOnClickListener {
            if (overflowing) {
                // 超出布局并折叠,则处理折叠展开; 展开之后，也支持点击，处理埋点
                toggleExpanded()
                tagListener?.onTagClick(getExpandFlag(), false)
            } else {
                // 未超出布局不处理点击事件，只处理埋点
                tagListener?.onTagClick(getExpandFlag(), true)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Order matters: measureContent must set overflowing and contentWidth before the loop
        // below reads them.
        prepareLayout()
        maxLineWidth = measureContent(widthMeasureSpec, heightMeasureSpec)
        currentLineViews = mutableListOf()

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Every ImageView child is skipped here, not only the arrow.
            if (child.visibility != View.GONE && child !is ImageView) {
                val lp = toMarginLayoutParams(child.layoutParams).also { child.layoutParams = it }

                // The arrow plus one separator is counted as already used, so no single tag is
                // measured wider than the space left of the arrow.
                if (overflowing) {
                    measureChildWithMargins(
                        child,
                        widthMeasureSpec,
                        arrowSize + separatorSpace,
                        heightMeasureSpec,
                        0
                    )
                } else {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
                }

                // With a separator of 20, a 100-pixel tag with no margins counts as 120 on a row
                // that already holds a view, and as 100 on an empty row.
                val childWidth =
                    child.measuredWidth + lp.leftMargin + lp.rightMargin + separatorFor(
                        currentLineViews.isEmpty()
                    )
                val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin

                // With maxLineWidth 300, currentLineWidth 250 and a 100-wide entry, the row is
                // closed and the tag starts a new row at 80, because a row's first tag carries no
                // separator. A tag too wide even for an empty row takes a row of its own.
                if (currentLineWidth + childWidth > maxLineWidth) {
                    if (currentLineViews.isEmpty()) {
                        addToLine(child, childWidth, childHeight)
                        finishLine()
                        startNewLine()
                    } else {
                        finishLine()
                        startNewLine()
                        addToLine(child, childWidth - separatorSpace, childHeight)
                    }
                } else {
                    addToLine(child, childWidth, childHeight)
                }
            }
        }

        // Flushes the last partly filled row, which the loop never closes.
        if (currentLineViews.isNotEmpty()) {
            finishLine()
            startNewLine()
        }

        val linesToMeasure = if (collapsed && lines.isNotEmpty()) listOf(lines.first()) else lines

        // Example: rows 40 and 36 high with a lineSpace of 12 and no padding give a height of 88.
        // When collapsed, only the 40 row counts.
        val contentHeight = linesToMeasure.sumOf { it.height } +
                paddingTop + paddingBottom +
                (lineSpace * maxOf(0, linesToMeasure.size - 1))

        var heightSize = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            MeasureSpec.AT_MOST -> minOf(contentHeight, MeasureSpec.getSize(heightMeasureSpec))
            else -> contentHeight
        }
        // The width always equals the spec size, because contentWidth was derived from it by
        // removing the padding.
        setMeasuredDimension(contentWidth + paddingLeft + paddingRight, heightSize)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var y = paddingTop
        val linesToLayout = if (collapsed && lines.isNotEmpty()) listOf(lines.first()) else lines
        linesToLayout.forEachIndexed { lineIndex, line ->
            var x = paddingLeft
            line.views.forEachIndexed { childIndex, view ->
                val childWidth = minOf(maxLineWidth, view.measuredWidth)
                val childHeight = view.measuredHeight
                // Centres each view within its row. For example, a 24-high view in a row raised to
                // a 36-high arrow gets an offset of 6.
                val centerY = (line.height - childHeight) / 2
                val separatorWidth = separatorFor(childIndex == 0)
                view.layout(
                    x + separatorWidth, y + centerY,
                    x + separatorWidth + childWidth, y + centerY + childHeight
                )
                x += childWidth + separatorWidth
            }
            // Whenever a first row exists, the arrow is laid out at the right edge of the content
            // area. Its visibility alone decides whether it shows.
            if (lineIndex == 0) {
                arrowView?.let { arrow ->
                    // 将箭头放在第一行最右侧
                    val arrowTop = paddingTop
                    val arrowRight = paddingLeft + contentWidth
                    val arrowLeft = arrowRight - arrow.measuredWidth
                    arrow.layout(
                        arrowLeft, arrowTop,
                        arrowRight, arrowTop + arrow.measuredHeight
                    )
                }
            }
            y += line.height + lineSpace
        }
    }

    /**
     * Without this reset, repeated onMeasure calls in one layout pass would append duplicate rows.
     */
    private fun prepareLayout() {
        lines.clear()
        currentLineViews.clear()
        currentLineWidth = 0
        currentLineHeight = 0
        lineCount = 0
        totalHeight = 0
    }

    private fun measureContent(widthMeasureSpec: Int, heightMeasureSpec: Int): Int {
        // 负责测量总宽度判断是否超出布局，并测量箭头的尺寸
        contentWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight

        var totalWidth = 0
        var maxLineWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE && child !is ImageView) {
                val lp = toMarginLayoutParams(child.layoutParams).also { child.layoutParams = it }
                // The cast inside measureChildWithMargins needs MarginLayoutParams, hence the
                // conversion on the line above.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
                val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin +
                        separatorFor(totalWidth == 0)
                totalWidth += childWidth
            }
        }
        if (totalWidth > contentWidth) {
            overflowing = true
            // 给arrowView 设置 MarginLayoutParams
            arrowView?.let { arrow ->
                arrow.layoutParams?.let { lp ->
                    arrow.layoutParams = toMarginLayoutParams(lp)
                }
            }
            // 测量箭头,此处不需要把 arrow 的宽度加入本行宽度,实际只需影响换行总剩余可用宽度
            arrowView?.let { view ->
                measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, 0)
            }
            updateArrowVisibility()
            // 如果换行,那么行宽应该缩减
            maxLineWidth = contentWidth - arrowSize - separatorSpace
            // 应对 contentWidth 测出来的值比 arrowSize+space 小的情况
            if (maxLineWidth < 0) {
                maxLineWidth = 0
            }
        } else {
            overflowing = false
            maxLineWidth = contentWidth
            updateArrowVisibility()
        }
        return maxLineWidth
    }

    private fun updateArrowVisibility() {
        if (overflowing) {
            arrowView?.visibility = View.VISIBLE
            // Selected means expanded, so the arrow drawable can show the direction.
            arrowView?.isSelected = !collapsed
        } else {
            arrowView?.visibility = View.GONE
        }
    }

    private fun lineSpacingFor(isNewLine: Boolean): Int {
        // 行间距(加到当前行总高度)
        return if (isNewLine) 0 else lineSpace
    }

    private fun separatorFor(isNewLine: Boolean): Int {
        // 行中标签间距(加到当前行中标签总偏移)
        return if (isNewLine) 0 else separatorSpace
    }

    private fun addToLine(child: View, childWidth: Int, childHeight: Int) {
        currentLineViews.add(child)
        currentLineWidth += childWidth
        // Row height is the tallest child including its vertical margins.
        currentLineHeight = maxOf(currentLineHeight, childHeight)
    }

    private fun startNewLine() {
        totalHeight += currentLineHeight + lineSpacingFor(lines.isEmpty())
        lineCount++
        currentLineViews = mutableListOf()
        currentLineWidth = 0
        currentLineHeight = 0
    }

    private fun finishLine() {
        // When overflowing, the first row is raised to at least the arrow height so the arrow fits
        // inside it. The views are copied, so later changes to the working list do not alter
        // stored rows.
        if (overflowing && lines.isEmpty()) {
            // 第一行高度至少为箭头高度
            currentLineHeight = maxOf(currentLineHeight, arrowSize)
        }
        lines.add(TagLine(ArrayList(currentLineViews), currentLineHeight))
    }

    override fun getOverflowFlag(): String = if (overflowing) "1" else "0"

    /**
     * "1" means collapsed, "0" means expanded, and "" means nothing overflows, so there is nothing
     * to toggle.
     */
    override fun getExpandFlag(): String = if (overflowing) { if (collapsed) "1" else "0" } else ""

    override fun getAllTags(): String = joinTags(lines)

    /**
     * Only the first row's tags, or "" when no measure has produced a row yet.
     */
    override fun getFirstLineTags(): String = joinTags(if (lines.isNotEmpty()) listOf(lines[0]) else mutableListOf())

    // 辅助函数：将 lines 中标签的映射类型用逗号拼接
    private fun joinTags(tagLines: List<TagLine>): String {
        // Views that are not FlowItemView, or that have no data, add nothing. A comma is written
        // only once text exists, so none leads the result.
        val builder = StringBuilder()
        tagLines.forEach {
            it.views.forEach { view ->
                if (builder.isNotEmpty()) {
                    (view as? FlowItemView)?.data?.let { data ->
                        builder.append(",")
                        builder.append(TagType.getMappedValueFromOriginal(data.tagType))
                    }
                } else {
                    (view as? FlowItemView)?.data?.let { data ->
                        builder.append(TagType.getMappedValueFromOriginal(data.tagType))
                    }
                }
            }
        }
        return builder.toString()
    }

    private fun toMarginLayoutParams(lp: android.view.ViewGroup.LayoutParams): MarginLayoutParams {
        // Existing margin params are reused; any other kind is wrapped, and callers set the result
        // back on the child.
        return if (lp is MarginLayoutParams) lp else MarginLayoutParams(lp)
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
    }

    override fun setTags(
        dataList: List<PromptEntity?>,
        tagViewProvider: (Context) -> FlowItemView,
        listener: TagListener,
        isExpand: Boolean
    ) {
        tagListener = listener
        // 移除原有TagView但保留箭头
        while (childCount > 1) {
            removeViewAt(1)
        }
        // The old tags are already gone, so an all-null list leaves an empty, hidden layout whose
        // collapsed state is unchanged.
        if (dataList.filterNotNull().isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        dataList.forEach { item ->
            val tagView = createTagView(tagViewProvider)
            tagView.reset()
            item?.let {
                tagView.bind(it)
            }
            addView(tagView.view)
        }

        // 直接设置折叠状态
        if (isExpand) {
            collapsed = false
            arrowView?.isSelected = true
        } else {
            collapsed = true
            arrowView?.isSelected = false
        }
        updateArrowVisibility()
        requestLayout()

        // Only non-null entries are reported to the listener.
        listener.onTagContainerSw(HomeBusinessInfoRvModel.getInitialRecTagInfo(dataList.filterNotNull()))
    }

    private fun createTagView(viewProvider: (Context) -> FlowItemView): FlowItemView {
        return viewProvider(context)
    }

    override fun setLineSpacing(lineSpacing: Int) {
        // Replaces the value from the XML attribute; the next measure uses it.
        lineSpace = lineSpacing
        requestLayout()
    }

    override fun setSeparatorSize(size: Int) {
        separatorSpace = size
        requestLayout()
    }

    private fun toggleExpanded() {
        // Flipping this changes which rows the next measure and layout include: only the first, or
        // all of them.
        collapsed = !collapsed
        if (collapsed) {
            arrowView?.isSelected = false
        } else {
            arrowView?.isSelected = true
        }
        requestLayout()
    }

    override fun expand() {
        // Toggles only when the state differs, so repeated calls cause no extra layout.
        if (collapsed) {
            toggleExpanded()
        }
    }

    override fun collapse() {
        if (!collapsed) {
            toggleExpanded()
        }
    }
}
