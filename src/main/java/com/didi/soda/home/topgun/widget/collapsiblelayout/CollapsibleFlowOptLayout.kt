/*
 * Arranges tag views in wrapped rows and can show only the first row, with an arrow to switch to
 * all rows. onMeasure first calls measureLineWidth, which sums cached text widths to decide
 * whether the tags overflow one line, sets the overflowed flag and the arrow, and returns the row
 * width limit. It then measures each tag and groups the views into TagLine rows, which onLayout
 * positions. When expanded is true, both measure and layout use only the first row; otherwise they
 * use every row. setTags, the click handler and expand/collapse change that flag and request a new
 * layout.
 */
package com.didi.soda.home.topgun.widget.collapsiblelayout

import android.content.Context
import android.text.Layout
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
import flowitem.TagTextView
import taglayout.TagContainer
import taglayout.TagLine
import taglayout.TagListener

class CollapsibleFlowOptLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr), TagContainer {

    /**
     * 行数
     */
    private var lineCount: Int = 0

    /**
     * 当前是否已超出一行
     */
    private var overflowed: Boolean = false
    
    /**
     * 点击事件
     */
    private var listener: TagListener? = null

    /**
     * 可用的宽度（全局宽度减去左右边距）
     */
    private var availableWidth = 0

    /**
     * 每一行的最大宽度（全局宽度减去所有影响宽度的因素）
     */
    private var maxLineWidth = 0

    /**
     * 所有行总高度（包含行间隔）
     */
    private var totalLinesHeight = 0

    /**
     * 当前行宽度
     */
    private var currentLineWidth = 0

    /**
     * 当前行高度
     */
    private var currentLineHeight = 0

    /**
     * 全部展开/收起箭头大小
     */
    private val ARROW_SIZE = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_36)

    /**
     * 默认分隔间隔（标签之间）
     */
    private val DEFAULT_SEPARATOR_SPACE = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_20)

    /**
     * 默认行间隔
     */
    private val DEFAULT_LINE_SPACE = DimenUtil.getDimensionPixelSize(R.dimen.go_dimen_12)

    /**
     * 分隔符间隔
     */
    private var separatorSpace = DEFAULT_SEPARATOR_SPACE

    /**
     * 行间隔
     */
    private var lineSpace = DEFAULT_LINE_SPACE

    /**
     * 所有行
     */
    private val lines = mutableListOf<TagLine>()

    /**
     * 当前操作的行
     */
    private var currentLine = mutableListOf<View>()

    /**
     * 是否收起（为 true 时只显示第一行）
     */
    private var expanded = true

    /**
     * 箭头
     */
    private var expandArrow: ImageView? = null

    /**
     * 缓存标签宽度，提升measure效率
     */
    private val tagWidthCache = mutableMapOf<String, Int>()

    /**
     * The separator and line spacing are read with getInt, so a styled value is used as a raw
     * pixel count; without the attribute the dimension defaults apply.
     */
    init {
        val ta = context.obtainStyledAttributes(attrs, com.didi.soda.customer.R.styleable.CollapsibleFlowLayout)
        separatorSpace = ta.getInt(com.didi.soda.customer.R.styleable.CollapsibleFlowLayout_separatorSpace, DEFAULT_SEPARATOR_SPACE)
        lineSpace = ta.getInt(com.didi.soda.customer.R.styleable.CollapsibleFlowLayout_lineSpace, DEFAULT_LINE_SPACE)
        ta.recycle()
        // The arrow is added before any tag, so it is child 0; every loop over children skips it
        // by type or identity.
        expandArrow = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ARROW_SIZE, ARROW_SIZE)
            setImageResource(com.didi.soda.customer.R.drawable.customer_home_collapsible_arrow)
            isSelected = !expanded
            addView(this)
            visibility = View.GONE
        }

        // A click anywhere in the layout flips the row mode only when the tags overflow, then
        // reports the new flag with false; otherwise it reports the empty flag with true.
        setOnClickListener {
            if (overflowed) {
                toggleExpanded()
                listener?.onTagClick(getExpandFlag(), false)
            } else {
                listener?.onTagClick(getExpandFlag(), true)
            }
        }
    }

    private fun updateArrowVisibility() {
        if (overflowed) {
            expandArrow?.visibility = View.VISIBLE
            expandArrow?.isSelected = !expanded
        } else {
            expandArrow?.visibility = View.GONE
        }
    }

    /**
     * The first row gets no space above it and the first view in a row gets no space before it, so
     * gaps only appear between items.
     */
    private fun lineSpacingOffset(isFirstLine: Boolean) = if (isFirstLine) 0 else lineSpace

    private fun separatorOffset(isLineFirstChild: Boolean) = if (isLineFirstChild) 0 else separatorSpace

    /**
     * Every call site runs this right after addLine, so the new row starts empty with zero width
     * and height.
     */
    private fun startNewLine() {
        totalLinesHeight += currentLineHeight + lineSpacingOffset(lines.isEmpty())
        lineCount++
        currentLine = mutableListOf()
        currentLineWidth = 0
        currentLineHeight = 0
    }

    private fun addToLine(child: View, childWidth: Int, childHeight: Int) {
        currentLine.add(child)
        currentLineWidth += childWidth
        currentLineHeight = Math.max(currentLineHeight, childHeight)
    }

    /**
     * The arrow is laid out at paddingTop with height ARROW_SIZE, so the first row is raised to at
     * least that height when overflowing; for example, a 30 px row becomes 36 px if ARROW_SIZE is
     * 36.
     */
    private fun addLine() {

        // 已经超出一行，且当前为第一行
        if (overflowed && lines.isEmpty()) {
            // 行高度要大于 ARROW_SIZE,保证收起显示后不被截断
            currentLineHeight = Math.max(currentLineHeight, ARROW_SIZE)
        }
        // The view list is copied, so clearing currentLine in clearLines leaves the stored rows
        // intact.
        lines.add(TagLine(ArrayList(currentLine), currentLineHeight))
    }

    /**
     * Hides FlowItemView children from index to the end, including the child at index itself; an
     * index past the last child does nothing.
     */
    private fun setOtherChildrenGone(index: Int) {
        if (index > childCount - 1) {
            return
        }
        for (i in index until childCount) {
            if (getChildAt(i) is FlowItemView) {
                getChildAt(i)?.visibility = View.GONE
            }
        }
    }

    private fun clearLines() {
        lines.clear()
        currentLine.clear()
        currentLineWidth = 0
        currentLineHeight = 0
        lineCount = 0
        totalLinesHeight = 0
    }

    private fun toggleExpanded() {
        expanded = !expanded
        expandArrow?.isSelected = !expanded
        requestLayout()
    }

    /**
     * Reuses existing tag views in child order and binds them to the list, creates missing ones
     * through tagViewProvider and appends them after the arrow. Surplus views are reset and hidden
     * rather than removed, so they can be bound again later.
     */
    private fun setTagsInternal(
            list: List<PromptEntity>, tagViewProvider: (c: Context) -> FlowItemView) {
        val views = getTagViews()

        for (i in 0 until Math.min(views.size, list.size)) {
            val view = views[i]
            view.reset()
            view.bind(list[i])
            view.view.visibility = View.VISIBLE
        }

        if (list.size > views.size) {
            for (i in views.size until list.size) {
                val view = tagViewProvider(context)
                view.reset()
                view.bind(list[i])
                addView(view.view)
            }
        } else if (list.size < views.size) {
            for (i in list.size until views.size) {
                views[i].reset()
                views[i].view.visibility = View.GONE
            }
        }
    }

    /**
     * Builds a comma-joined list of mapped tag types in row order, skipping views without data;
     * for example, three tagged views give "a,b,c", and no rows give "".
     */
    private fun joinTagTypes(targetLines: List<TagLine>): String {
        val builder = StringBuilder()
        for (line in targetLines) {

            val views = line.views
            for (view in views) {
                val data = (view as? FlowItemView)?.data ?: continue
                if (builder.isEmpty()) {

                    builder.append(TagType.getMappedValueFromOriginal(data.tagType))
                } else {
                    builder.append(",")
                    builder.append(TagType.getMappedValueFromOriginal(data.tagType))
                }
            }
        }
        return builder.toString()
    }

    override fun getOverflowFlag(): String = if (overflowed) "1" else "0"

    /**
     * Returns "" when the tags fit on one line; otherwise "1" while only the first row is shown
     * and "0" while all rows are shown.
     */
    override fun getExpandFlag(): String = if (overflowed) {
        if (expanded) "1" else "0"
    } else {
        ""
    }

    override fun getAllTags() = joinTagTypes(lines)

    /**
     * Reads the rows from the last measure pass, so it returns "" before the first measure.
     */
    override fun getFirstLineTags(): String {
        val firstLine = if (lines.isEmpty()) {
            listOf()
        } else {
            listOf(lines[0])
        }
        return joinTagTypes(firstLine)
    }

    fun getTagViews(): List<FlowItemView> {
        val list = ArrayList<FlowItemView>(childCount)
        for (i in 0 until childCount) {
            val child = getChildAt(i)

            //过滤掉全部展开/收起
            if (child !== expandArrow && child is FlowItemView) {
                list.add(child)
            }
        }
        return list
    }

    /**
     * Switches to all rows only when the first-row-only mode is on; calling it again does nothing.
     */
    override fun expand() {
        if (expanded) {
            toggleExpanded()
        }
    }

    /**
     * Switches to the first row only when all rows are shown.
     */
    override fun collapse() {
        if (!expanded) {
            toggleExpanded()
        }
    }

    /**
     * Null entries are dropped before binding, so positions in dataList and in the views can
     * differ.
     */
    override fun setTags(dataList: List<PromptEntity?>, tagViewProvider: (c: Context) -> FlowItemView, listener: TagListener, isExpand: Boolean) {
        this.listener = listener
        val list = dataList.filterNotNull()
        setTagsInternal(list, tagViewProvider)

        // isExpand true sets expanded to false, which shows every row; the arrow's selected state
        // always equals !expanded.
        expanded = !isExpand
        expandArrow?.isSelected = isExpand
        requestLayout()

        listener.onTagContainerSw(HomeBusinessInfoRvModel.getInitialRecTagInfo(list))
    }

    override fun setSeparatorSize(size: Int) {
        separatorSpace = size
        requestLayout()
    }

    override fun setLineSpacing(lineSpacing: Int) {
        lineSpace = lineSpacing
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val rows = if (expanded && !lines.isEmpty()) {
            listOf(lines[0])
        } else {
            lines
        }
        var curTop = paddingTop
        rows.forEachIndexed { i, line ->
            val lineHeight = line.height
            var curLeft = paddingLeft
            line.views.forEachIndexed { j, child ->
                val childWidth = Math.min(maxLineWidth, child.measuredWidth)
                val childHeight = child.measuredHeight

                // Children are centred vertically in their row; a 40 px row with a 30 px child
                // puts the child 5 px below the row top.
                val top = curTop + ((lineHeight - childHeight) / 2)
                val bottom = top + childHeight
                val left = curLeft + separatorOffset(j == 0)
                val right = left + childWidth
                child.layout(left, top, right, bottom)
                curLeft += (childWidth + separatorOffset(j == 0))
            }
            // The arrow is placed only with the first row, at its top right, using availableWidth;
            // the rows are narrowed during measure so the tags leave room for it.
            if (i == 0) {
                expandArrow?.run {
                    if (visibility == View.VISIBLE) {
                        val cTop = this@CollapsibleFlowOptLayout.paddingTop
                        val cRight = this@CollapsibleFlowOptLayout.paddingLeft + availableWidth
                        val cLeft = cRight - ARROW_SIZE
                        val cBottom = cTop + ARROW_SIZE
                        layout(cLeft, cTop, cRight, cBottom)
                    }
                }
            }
            curTop += (lineHeight + lineSpace)
        }

    }

    /**
     * Rows are rebuilt on every pass, because overflow and the width limit depend on the current
     * width spec and tag text.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        clearLines()
        val contextWidth = measureLineWidth(widthMeasureSpec, heightMeasureSpec)
        val contextHeight: Int

        maxLineWidth = contextWidth
        currentLine = mutableListOf()
        for (i in 0 until childCount) {
            val child = getChildAt(i)

            //过滤掉全部展开/收起
            if (child !is ImageView && child is FlowItemView) {
                val content = child.data?.content
                if(content != null && content.isNotEmpty()) {
                    child.visibility = View.VISIBLE
                    val lp = toMarginParams(child.layoutParams)
                    child.layoutParams = lp

                    //如果已经超出一行，测量时预留箭头和分隔的宽度
                    if (overflowed) {
                        // When overflowing, ARROW_SIZE plus separatorSpace is passed as used
                        // width, so one tag cannot be measured wider than the space beside the
                        // arrow.
                        measureChildWithMargins(child, widthMeasureSpec, ARROW_SIZE + separatorSpace, heightMeasureSpec, 0)
                    } else {
                        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
                    }
                    // The separator is counted in the width of every view except the first in a
                    // row, matching the offset onLayout adds before it.
                    val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin + separatorOffset(currentLine.isEmpty())
                    val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
                    // A view that would push the row past maxLineWidth starts a new row. If the
                    // row is still empty, the view is kept there alone and the row is closed, so
                    // no row is ever empty.
                    if (currentLineWidth + childWidth > maxLineWidth) {

                        //第一次就放不下，就强制挤到一行
                        if (currentLine.isEmpty()) {
                            addToLine(child, childWidth, childHeight)
                            addLine()
                            startNewLine()
                        } else {
                            if (expanded) {
                                setOtherChildrenGone(i)
                            }
                            addLine()
                            startNewLine()
                            addToLine(child, childWidth - separatorSpace, childHeight)
                        }
                    } else {
                        addToLine(child, childWidth, childHeight)
                    }
                }
            }
        }
        // Closes the last partial row, which the loop leaves open.
        if (!currentLine.isEmpty()) {
            addLine()
            startNewLine()
        }
        val rows = if (expanded && !lines.isEmpty()) {
            listOf(lines[0])
        } else {
            lines
        }
        // Height is the sum of the chosen rows plus padding and one lineSpace between each pair;
        // two rows of 40 with lineSpace 12 and no padding give 92.
        contextHeight = rows.sumBy { it.height } + paddingTop + paddingBottom + lineSpace * Math.max(0, rows.size - 1)
        // The width is always availableWidth plus both paddings, whatever the width mode; the
        // height is clamped under AT_MOST, forced under EXACTLY, and left as computed otherwise.
        setMeasuredDimension(availableWidth + paddingLeft + paddingRight, when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.AT_MOST -> Math.min(contextHeight, MeasureSpec.getSize(heightMeasureSpec))
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            else -> contextHeight
        })

    }

    /**
     * measureChildWithMargins casts the child's params to MarginLayoutParams, so plain params are
     * wrapped first.
     */
    private fun toMarginParams(lp: LayoutParams): MarginLayoutParams =
            if ((lp is MarginLayoutParams)) lp else MarginLayoutParams(lp)

    /**
     * Scans visible tags with text in child order, adding text widths and separators, and stops as
     * soon as the total exceeds availableWidth, because overflow is all that is needed.
     */
    private fun measureLineWidth(
            widthMeasureSpec: Int, heightMeasureSpec: Int): Int {
        var resultWidth = 0
        availableWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var currentLineWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is ImageView) continue
            val content = (child as? FlowItemView)?.data?.content
            if(content == null || content.isEmpty()) continue
            child.visibility = View.VISIBLE

            currentLineWidth += measureTagWidth(child) + separatorOffset(currentLineWidth == 0)

            if (currentLineWidth > availableWidth) {
                break
            }
        }

        if (currentLineWidth > availableWidth) {
            overflowed = true
            updateArrowVisibility()
            // On overflow, the row limit leaves room for the arrow and one separator; with
            // availableWidth 960, ARROW_SIZE 36 and separatorSpace 20, rows get 904, and a
            // negative result is clamped to 0.
            resultWidth = availableWidth - ARROW_SIZE - separatorSpace
            if (resultWidth < 0) {
                resultWidth = 0
            }
        } else {
            overflowed = false
            updateArrowVisibility()
            resultWidth = availableWidth
        }
        return resultWidth
    }

    /**
     * Returns 0 for views that are not TagTextView or have empty text. Results are cached by text
     * alone, so tags with equal text share one width.
     */
    private fun measureTagWidth(child: View): Int {
        val content = (child as? FlowItemView)?.view
                ?.run { this as? TagTextView }?.textView?.text?.run {
                    this?.toString()
                }
        if(content == null || content.isEmpty()) return 0

        tagWidthCache[content]?.let {return it}
        (child as? FlowItemView)?.view?.run { this as? TagTextView }?.run {

            // The desired text width plus horizontalMargin is rounded up, so 57.2 becomes 58 and
            // the estimate is never narrower than the text.
            val childWidth = (Layout.getDesiredWidth(content, textView!!.paint) + horizontalMargin).toDouble()
            val c: Int = Math.ceil(childWidth).toInt()
            tagWidthCache[content] = c
            return c

        }
        return 0
    }
}
