/*
 * Arranges tag views left to right in rows, wraps them onto new rows up to a line limit, and can
 * draw dots between neighbours. bindData resets state, adds one FlowItemView per entry and
 * requests a layout. onMeasure then groups the visible children into Line records. onLayout uses
 * those records to place the children, and dispatchDraw uses them to paint the separator dots.
 * Because lines, the cached specs and the cached height are shared across these passes, layout and
 * draw show only the rows built by the most recent measure.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.didi.go_design.R
import com.didi.soda.customer.R as CustomerR
import com.didi.soda.customer.animation.ShineAnimationUtil
import com.didi.soda.customer.foundation.rpc.entity.PromptEntity
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.home.manager.LowestPriceShineState
import com.didi.soda.home.topgun.binder.model.TagType
import kotlin.math.max
import flowitem.FlowItemView

class FlexibleFlowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Values of zero or less are treated as 1 when measuring.
     */
    private var maxLines = 1
    /**
     * The strategy applies only when a child would wrap while the final allowed line is being
     * filled.
     */
    private var overflowStrategy = OverflowStrategy.SMART_HIDE

    private var separatorMode = SeparatorMode.DOT
    /**
     * This is the horizontal gap between neighbouring tags in both modes. In DOT mode, a dot is
     * centred in this gap.
     */
    private var separatorSize: Int = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20)
    private var dotDiameter: Int = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4)


    private var lineSpacing: Int = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12)

    private var separatorColor: Int = ResourceUtils.getColor(R.color.go_color_dark_coolgrey_4)

    private val separatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = separatorColor
    }

    /**
     * onViewRemoved fills this queue and obtainView drains it from the end, so the most recently
     * removed view is reused first.
     */
    private val recycledViews = ArrayDeque<FlowItemView>()

    /**
     * Together with the two last specs, this lets onMeasure skip regrouping when it is asked again
     * with identical specs. A value of zero means there is no usable cache; requestLayout clears
     * it, so a setter's or a child's change is measured anew.
     */
    private var cachedMeasuredHeight = 0

    private var lastWidthSpec: Int = 0
    private var lastHeightSpec: Int = 0

    enum class OverflowStrategy { SMART_HIDE, STRICT_REJECT }
    enum class SeparatorMode { DOT, SPACING }

    private val lines = mutableListOf<Line>()

    /**
     * Attributes are read only when attrs is non-null; otherwise the field initialisers stay. For
     * both enum attributes, 1 selects the second constant and any other value falls back to the
     * first.
     */
    init {
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, CustomerR.styleable.FlexibleFlowLayout)
            maxLines = ta.getInt(CustomerR.styleable.FlexibleFlowLayout_maxLines, 1)

            overflowStrategy = when (ta.getInt(CustomerR.styleable.FlexibleFlowLayout_overflowStrategy, 0)) {
                1 -> OverflowStrategy.STRICT_REJECT
                else -> OverflowStrategy.SMART_HIDE
            }

            separatorMode = when (ta.getInt(CustomerR.styleable.FlexibleFlowLayout_separatorMode, 0)) {
                1 -> SeparatorMode.SPACING
                else -> SeparatorMode.DOT
            }

            separatorSize = ta.getDimensionPixelSize(
                CustomerR.styleable.FlexibleFlowLayout_separatorSize,
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20)
            )

            dotDiameter = ta.getDimensionPixelSize(
                CustomerR.styleable.FlexibleFlowLayout_dotDiameter,
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4)
            )

            separatorColor = ta.getColor(
                CustomerR.styleable.FlexibleFlowLayout_separatorColor,
                ResourceUtils.getColor(R.color.go_color_dark_coolgrey_4)
            )

            lineSpacing = ta.getDimensionPixelSize(
                CustomerR.styleable.FlexibleFlowLayout_lineSpacing,
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12)
            )

            ta.recycle()
            // The paint was built with the default colour, so it has to pick up any colour read
            // from attributes.
            separatorPaint.color = separatorColor
        }
    }

    /**
     * lineHeight is the tallest child on the line, including vertical margins. In DOT mode,
     * separatorOffsets holds one dot x position per gap, measured from the line start; in SPACING
     * mode it stays empty.
     */
    data class Line(val tagViews: List<View>, val lineHeight: Int, val separatorOffsets: List<Int>)

    /**
     * Hides every child from index to the end so that later measure iterations skip them. If index
     * is past the last child, nothing changes.
     */
    private fun setOtherChildrenGone(index: Int) {
        if (index > childCount - 1) return
        for (i in index until childCount) {
            getChildAt(i).visibility = GONE
        }
    }

    private var shopId: String = ""
    private var lowestPriceAbTest: Int = 0

    /**
     * Stores the values that bindData reads, so this must be called before bindData for the
     * current data to use them.
     */
    fun setLowestPriceAnimationABTest(lowestPriceAnimationABTest: Int, shopId: String) {
        lowestPriceAbTest = lowestPriceAnimationABTest
        this.shopId = shopId
    }

    fun bindData(dataList: List<PromptEntity?>, viewProvider: (Context) -> FlowItemView) {
        // If the list is empty or holds only nulls, the view is hidden and its existing children
        // are left as they are. Null entries in a non-empty list still get a view, but it is not
        // bound.
        if (dataList.filterNotNull().isEmpty()) {
            visibility = GONE
            return
        }

        visibility = VISIBLE

        // Clearing the lines and zeroing the specs forces the next onMeasure to regroup the new
        // children instead of returning the cached height.
        lines.clear()
        lastWidthSpec = 0
        lastHeightSpec = 0
        cachedMeasuredHeight = 0

        // Each removal passes through onViewRemoved, which refills recycledViews so that
        // obtainView below can reuse those views.
        removeAllViews()

        dataList.forEach {
            val view = obtainView(viewProvider)
            it?.let { view.bind(it) }
            view.reset()
            // A reused view may have been set GONE by setOtherChildrenGone during an earlier
            // measure, so visibility is forced back.
            view.view.visibility = VISIBLE
            addView(view.view)
            // lowest price shine
            if (lowestPriceAbTest == 1 && it?.tagType == TagType.LOWEST_PRICE.originalValue) {
                // For each shop id, the shine plays at most once, and only while the global limit
                // is not reached. The id is recorded before the animation starts.
                if (LowestPriceShineState.isLimitReached().not() && LowestPriceShineState.hasShownFor(shopId).not()) {
                    LowestPriceShineState.shownShopIds().add(shopId)
                    ShineAnimationUtil.playShineWhenReady(view.view)
                    if (!LowestPriceShineState.isShineMarked()) {
                        LowestPriceShineState.markShine()
                    }
                }
            }

        }

        requestLayout()
    }

    fun obtainView(viewProvider: (Context) -> FlowItemView): FlowItemView {
        return recycledViews.removeLastOrNull() ?: viewProvider(context)
    }

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams =
        MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams =
        MarginLayoutParams(p)

    /**
     * Existing margin params are returned as they are; any other params are wrapped into new
     * MarginLayoutParams.
     */
    fun toMarginLayoutParams(params: LayoutParams): MarginLayoutParams = when (params) {
        is MarginLayoutParams -> params
        else -> MarginLayoutParams(params)
    }

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams

    /**
     * Dots are drawn after the children, so they sit on top. x and y start from the padding and y
     * advances exactly as in onLayout, so each dot is centred in its gap and on its line.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (separatorMode != SeparatorMode.DOT) return
        var y = paddingTop
        lines.forEach { line ->
            val centerY = y + line.lineHeight / 2f
            line.separatorOffsets.forEach { x ->
                canvas.drawCircle((paddingLeft + x).toFloat(), centerY, dotDiameter / 2f, separatorPaint)
            }
            y += line.lineHeight + lineSpacing
        }
    }

    /**
     * Each child is centred vertically within its line's height. Every child except the first on a
     * line is preceded by a separatorSize gap.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var y = paddingTop
        lines.forEach { line ->
            var x = paddingLeft
            line.tagViews.forEachIndexed { idx, view ->
                val w = view.measuredWidth
                val h = view.measuredHeight
                val top = y + (line.lineHeight - h) / 2
                val spaceBefore = if (idx > 0) separatorSize else 0
                val left = x + spaceBefore
                view.layout(left, top, left + w, top + h)
                x += spaceBefore + w
            }
            y += line.lineHeight + lineSpacing
        }
    }

    override fun requestLayout() {
        cachedMeasuredHeight = 0
        super.requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This fast path returns the cached height only when lines exist, both specs match the
        // previous call and no layout was requested since that call.
        if (lines.isNotEmpty() && cachedMeasuredHeight != 0
            && widthMeasureSpec == lastWidthSpec && heightMeasureSpec == lastHeightSpec
        ) {
            setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(cachedMeasuredHeight, heightMeasureSpec)
            )
            return
        }
        lastWidthSpec = widthMeasureSpec
        lastHeightSpec = heightMeasureSpec
        lines.clear()
        // Children that an earlier, narrower pass hid or shortened are measured afresh at this width.
        for (i in 0 until childCount) getChildAt(i).let { it.visibility = VISIBLE; (it as? FlowItemView)?.reset() }

        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var currentLine = mutableListOf<View>()
        var currentSeparatorOffsets = mutableListOf<Int>()
        var currentLineWidth = 0
        var currentLineHeight = 0
        var totalHeight = 0
        var reachMaxLine = 0
        // A maxLines of zero or less is treated as a single line.
        val maxLine = if (maxLines <= 0) 1 else maxLines

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue

            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val params = toMarginLayoutParams(child.layoutParams)
            child.layoutParams = params
            val childW = child.measuredWidth + params.leftMargin + params.rightMargin
            val childH = child.measuredHeight + params.topMargin + params.bottomMargin
            // The width includes a trailing separatorSize after every placed child. For example,
            // with maxWidth 300 and children 100 and 100 wide with a separator of 20,
            // currentLineWidth is 240, so a third child of 80 gives 320 and wraps.
            val needWrap = currentLineWidth + childW > maxWidth
            val isFinalLine = reachMaxLine + 1 >= maxLine

            // The child overflows the last allowed line. STRICT_REJECT hides this child and all
            // later ones. SMART_HIDE tries to shorten the child so that it fits.
            if (needWrap and isFinalLine) {
                when (overflowStrategy) {
                    OverflowStrategy.STRICT_REJECT -> {
                        setOtherChildrenGone(i)
                        break
                    }
                    OverflowStrategy.SMART_HIDE -> {
                        if (child is FlowItemView) {
                            child.reset()
                            child.prepareForOverflow()
                            // The text limit is the room left after the tag's non-text part. For
                            // example, maxWidth 300, currentLineWidth 180 and nonTextWidth 40 give
                            // a limit of 80.
                            val remainWidth = maxWidth - currentLineWidth - child.nonTextWidth()
                            child.setTextMaxWidth(remainWidth)
                            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
                            val remainW = currentLineWidth + (child.measuredWidth + params.leftMargin + params.rightMargin)
                            // If the shortened child still fits, it is kept on the final line and
                            // every later child is hidden.
                            if (remainW <= maxWidth) {
                                // the shortened child still fits: keep it on the last line
                                setOtherChildrenGone(i + 1)
                            } else {
                                setOtherChildrenGone(i)
                                break
                            }
                        } else {
                            // A child that is not a FlowItemView cannot be shortened. It and all
                            // later children are left out of lines, so onLayout never positions
                            // them.
                            break
                        }
                    }
                }
            }

            // This closes the current line and starts a new one. lineSpacing is added only between
            // lines, never after the last.
            if (needWrap && (reachMaxLine + 1) < maxLine) {
                lines += Line(currentLine, currentLineHeight, currentSeparatorOffsets)
                totalHeight += currentLineHeight + lineSpacing
                currentLine = mutableListOf()
                currentSeparatorOffsets = mutableListOf()
                currentLineWidth = 0
                currentLineHeight = 0
                reachMaxLine++
            }

            if (currentLine.isNotEmpty() && separatorMode == SeparatorMode.DOT) {
                // The dot sits at the middle of the gap before this child. With a first child 100
                // wide and a separator of 20, the width so far is 120, so the offset is 110.
                currentSeparatorOffsets.add(currentLineWidth - separatorSize / 2)
            }

            currentLine.add(child)
            currentLineWidth += childW + separatorSize
            currentLineHeight = max(currentLineHeight, childH)

            // Once an overflowing child has been kept on the final line, no further children are
            // considered.
            if (needWrap && isFinalLine) {
                break
            }
        }

        // The last line is still open when the loop ends, so it is added here without trailing
        // spacing.
        if (currentLine.isNotEmpty()) {
            lines += Line(currentLine, currentLineHeight, currentSeparatorOffsets)
            totalHeight += currentLineHeight
        }
        val selfHeight = totalHeight + paddingTop + paddingBottom
        cachedMeasuredHeight = selfHeight
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            resolveSize(selfHeight, heightMeasureSpec)
        )
    }

    /**
     * Every FlowItemView child that leaves the layout is queued for reuse by obtainView.
     */
    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        if (child is FlowItemView) {
            recycledViews.add(child)
        }
    }

    /**
     * This reflects only the most recent full measure pass.
     */
    fun getLineCounts(): Int = lines.size

    /**
     * Like the other setters below, this only stores the value. It is read on the next measure,
     * layout or draw pass, and nothing here triggers one.
     */
    fun setDotDiameter(value: Int) {
        dotDiameter = value
    }

    fun setLineSpacing(spacing: Int) {
        lineSpacing = spacing
    }

    fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
    }

    fun setOverflowStrategy(strategy: OverflowStrategy) {
        overflowStrategy = strategy
    }

    fun setSeparatorColor(color: Int) {
        separatorColor = color
        separatorPaint.color = color
    }

    fun setSeparatorMode(mode: SeparatorMode) {
        separatorMode = mode
    }

    fun setSeparatorSize(size: Int) {
        separatorSize = size
    }
}
