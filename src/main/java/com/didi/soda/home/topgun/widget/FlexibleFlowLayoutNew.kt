/*
 * Lays out bound tag views in rows, capped at a line count, with a fixed gap between neighbours
 * and optional dots drawn inside that gap. bindData removes the old children, which onViewRemoved
 * puts into a reuse pool, then adds one view per entry taken from that pool or from the provider,
 * and requests layout. onMeasure walks the visible children and packs them into Line records,
 * wrapping or applying the overflow strategy when a row is full, and caches its result against the
 * measure specs. onLayout and dispatchDraw then read the same lines to place children and draw
 * dots. Overflowing children are hidden by setting them GONE.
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

/**
 * 灵活流式标签布局
 *
 * 核心优化：
 * 1. 预缓存布局结果，避免重复测量计算
 * 2. 视图复用池，减少内存分配
 */
class FlexibleFlowLayoutNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    // ─────────────────────────────────────────────────────────────────────────────
    // 溢出与分隔策略枚举
    // ─────────────────────────────────────────────────────────────────────────────

    enum class OverflowStrategy {
        SMART_HIDE,     // 智能隐藏：优先内容压缩，才隐藏项
        STRICT_REJECT   // 严格拒绝：直接隐藏超限项
    }

    /**
     * The mode only decides whether dots are drawn; the separatorSize gap is reserved between
     * neighbours in both modes.
     */
    enum class SeparatorMode {
        DOT,            // 圆点模式：子项之间绘制实心圆点
        SPACING         // 间距模式：每个子项间入固定宽度间隔
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // 行数据
    // ─────────────────────────────────────────────────────────────────────────────

    data class Line(
        val tagViews: List<View>,
        val lineHeight: Int,
        val separatorOffsets: List<Int>
    )

    /**
     * Rebuilt by onMeasure, then read by onLayout and dispatchDraw, so those two always reflect
     * the last full measure; bindData clears it so the next measure cannot take the cached path.
     */
    private val lines = mutableListOf<Line>()

    // ─────────────────────────────────────────────────────────────────────────────
    // 布局缓存
    // ─────────────────────────────────────────────────────────────────────────────

    private var lastWidthMeasureSpec = 0
    /**
     * Together with lastWidthMeasureSpec these form the fast-path key; bindData zeroes them so a
     * fresh measure runs after rebinding.
     */
    private var lastHeightMeasureSpec = 0
    /**
     * Already passed through resolveSize when stored, and a value of 0 disables the fast path.
     */
    private var cachedMeasuredWidth = 0
    private var cachedMeasuredHeight = 0

    // ─────────────────────────────────────────────────────────────────────────────
    // 配置属性
    // ─────────────────────────────────────────────────────────────────────────────

    val lineCounts: Int
        get() = lines.size
    /**
     * Values of 0 or below are treated as 1 in onMeasure.
     */
    private var maxLines = 1
    private var overflowStrategy = OverflowStrategy.SMART_HIDE
    private var separatorMode = SeparatorMode.DOT
    /**
     * The width of the gap before every item except the first on a line, used by both measuring
     * and layout.
     */
    private var separatorSize = 0
    private var dotDiameter = 0
    private var lineSpacing = 0

    /**
     * Used only for dots in DOT mode; its colour is kept in step by the separatorColor setter.
     */
    private val separatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    /**
     * Going through this setter, including from init, is what gives separatorPaint its colour.
     */
    var separatorColor = 0
        set(value) {
            field = value
            separatorPaint.color = value
        }

    // ─────────────────────────────────────────────────────────────────────────────
    // 视图复用池
    // ─────────────────────────────────────────────────────────────────────────────

    private val recycledViews = ArrayDeque<FlowItemView>()

    init {
        overflowStrategy = OverflowStrategy.SMART_HIDE
        separatorMode = SeparatorMode.DOT
        // Code defaults come first, and XML attributes (if any) then override them one by one.
        separatorSize = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20)
        dotDiameter = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4)
        lineSpacing = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12)
        separatorColor = ResourceUtils.getColor(R.color.go_color_dark_coolgrey_4)

        attrs?.let {
            val a = context.obtainStyledAttributes(it, CustomerR.styleable.FlexibleFlowLayoutNew)
            maxLines = a.getInt(CustomerR.styleable.FlexibleFlowLayoutNew_ffl_maxLines, 1)
            // Only the value 1 changes the strategy; any other value keeps SMART_HIDE.
            when (a.getInt(CustomerR.styleable.FlexibleFlowLayoutNew_ffl_overflowStrategy, 0)) {
                1 -> overflowStrategy = OverflowStrategy.STRICT_REJECT
            }
            when (a.getInt(CustomerR.styleable.FlexibleFlowLayoutNew_ffl_separatorMode, 0)) {
                1 -> separatorMode = SeparatorMode.SPACING
            }
            separatorSize = a.getDimensionPixelSize(
                CustomerR.styleable.FlexibleFlowLayoutNew_ffl_separatorSize,
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_20)
            )
            dotDiameter = a.getDimensionPixelSize(
                CustomerR.styleable.FlexibleFlowLayoutNew_ffl_dotDiameter,
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4)
            )
            separatorColor = a.getColor(
                CustomerR.styleable.FlexibleFlowLayoutNew_ffl_separatorColor,
                ResourceUtils.getColor(R.color.go_color_dark_coolgrey_4)
            )
            lineSpacing = a.getDimensionPixelSize(
                CustomerR.styleable.FlexibleFlowLayoutNew_ffl_lineSpacing,
                ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_12)
            )
            // The typed array must be recycled after all reads.
            a.recycle()
        }
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // 公开绑定 API
    // ─────────────────────────────────────────────────────────────────────────────

    /**
     * 绑定数据，优先复用已移除的子视图
     */
    fun bindData(dataList: List<PromptEntity?>, viewProvider: (Context) -> FlowItemView) {
        // When every entry is null the view is hidden and its existing children are left as they
        // are.
        if (dataList.filterNotNull().isEmpty()) {
            visibility = GONE
            return
        }

        visibility = VISIBLE
        lines.clear()
        lastWidthMeasureSpec = 0
        lastHeightMeasureSpec = 0
        cachedMeasuredHeight = 0
        // Each removed child passes through onViewRemoved, refilling the pool that obtainChildView
        // draws from below.
        removeAllViews()

        dataList.forEach { entry ->
            val view = obtainChildView(viewProvider)
            entry?.let { view.bind(it) }
            view.prepareForOverflow()
            // Forced to VISIBLE because a reused view may have been set GONE by an earlier
            // overflow pass.
            addView(view.view.apply { visibility = VISIBLE })

            // Handle Shine Animation trigger
            if (lowestPriceAnimationAbTest == 1 &&
                entry?.tagType == TagType.LOWEST_PRICE.originalValue &&
                !LowestPriceShineState.isLimitReached() &&
                !LowestPriceShineState.hasShownFor(shopId)) {

                // The shopId is recorded before the animation starts, and it is read from
                // setLowestPriceAnimationABTest, so that call must come before bindData.
                LowestPriceShineState.shownShopIds().add(shopId)
                ShineAnimationUtil.playShineWhenReady(view.view)

                if (!LowestPriceShineState.isShineMarked()) {
                    LowestPriceShineState.markShine()
                }
            }
        }
        requestLayout()
    }

    /**
     * 1 enables the lowest-price shine check in bindData; any other value skips it.
     */
    private var lowestPriceAnimationAbTest = 0
    private var shopId: String = ""

    fun setLowestPriceAnimationABTest(lowestPriceAnimationABTest: Int, shopId: String) {
        this.lowestPriceAnimationAbTest = lowestPriceAnimationABTest
        this.shopId = shopId
    }

    /**
     * The value is only stored here, without requesting layout; it is read when onMeasure next
     * rebuilds lines. The setters below behave the same way.
     */
    fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
    }

    fun setOverflowStrategy(strategy: OverflowStrategy) {
        overflowStrategy = strategy
    }

    fun setSeparatorMode(mode: SeparatorMode) {
        separatorMode = mode
    }

    fun setSeparatorSize(size: Int) {
        separatorSize = size
    }

    fun setDotDiameter(value: Int) {
        dotDiameter = value
    }

    fun setLineSpacing(spacing: Int) {
        lineSpacing = spacing
    }

    /**
     * Takes the most recently pooled view (last in, first out) and only calls the provider when
     * the pool is empty.
     */
    fun obtainChildView(viewProvider: (Context) -> FlowItemView): FlowItemView {
        val recycled = recycledViews.removeLastOrNull()
        return recycled ?: viewProvider(context)
    }

    /**
     * Only children that are FlowItemView instances are pooled; other removed views are dropped.
     */
    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        (child as? FlowItemView)?.let { recycledViews.add(it) }
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // LayoutParams 实现
    // ─────────────────────────────────────────────────────────────────────────────

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams =
        MarginLayoutParams(context, attrs)

    /**
     * Margin params are required because measureChildWithMargins casts to MarginLayoutParams and
     * onMeasure adds the margins to each item's width and height.
     */
    override fun generateLayoutParams(p: LayoutParams?): LayoutParams =
        MarginLayoutParams(p)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun checkLayoutParams(p: LayoutParams?): Boolean =
        p is MarginLayoutParams

    /**
     * onMeasure writes the result back onto the child, so later reads see the same margin object.
     */
    fun LayoutParams.toMarginLayoutParams(): MarginLayoutParams =
        when (this) {
            is MarginLayoutParams -> this
            else -> MarginLayoutParams(this)
        }

    /**
     * Hides the child at index and every one after it; an index past the end does nothing. Hidden
     * children stay GONE until bindData adds views again, because onMeasure skips GONE children.
     */
    private fun setOtherChildrenGone(index: Int) {
        if (index > childCount - 1) return
        for (j in index until childCount) {
            getChildAt(j).visibility = GONE
        }
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // 测量 - 核心优化点
    // ─────────────────────────────────────────────────────────────────────────────

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 快速对照：使用缓存的测量结果
        if (lines.isNotEmpty() &&
            (0 until childCount).none { getChildAt(it).let { c -> c.visibility != GONE && c.isLayoutRequested } } &&
            cachedMeasuredHeight != 0 &&
            cachedMeasuredWidth != 0 &&
            widthMeasureSpec == lastWidthMeasureSpec &&
            heightMeasureSpec == lastHeightMeasureSpec
        ) {
            // The height stored in the cache is passed through resolveSize again against the same
            // spec.
            setMeasuredDimension(cachedMeasuredWidth, resolveSize(cachedMeasuredHeight, heightMeasureSpec))
            return
        }

        lastWidthMeasureSpec = widthMeasureSpec
        lastHeightMeasureSpec = heightMeasureSpec
        lines.clear()

        // 可用宽度
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var currentLineChildren = mutableListOf<View>()
        var separatorOffsets = mutableListOf<Int>()
        var currentMaxWidth = 0
        var currentLineIdx = 0
        var currentLineUsedWidth = 0
        var currentLineMaxHeight = 0
        var totalHeight = 0
        // Guards against zero or negative maxLines, which would otherwise make every row count as
        // the last.
        val effectiveMaxLines = if (maxLines <= 0) 1 else maxLines
        val childCount = childCount

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue

            // Measured against the full parent spec with no used width, so one item may still be
            // wider than a whole row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val mlp = child.layoutParams.toMarginLayoutParams()
            child.layoutParams = mlp

            var lpWidth = child.measuredWidth + mlp.leftMargin + mlp.rightMargin
            val lpHeight = child.measuredHeight + mlp.topMargin + mlp.bottomMargin

            // The first item on a line has no gap in front of it.
            val seperator = if (currentLineChildren.isEmpty()) 0 else separatorSize
            val projectedWidth = currentLineUsedWidth + seperator + lpWidth
            // True when the current row is the last one allowed, so overflow cannot wrap and must
            // be handled by the strategy.
            val isLast = currentLineIdx + 1 >= effectiveMaxLines
            val hasFull = projectedWidth > availableWidth

            if (hasFull && isLast) {
                when (overflowStrategy) {
                    OverflowStrategy.SMART_HIDE -> {
                        // Only FlowItemView children can be compressed; any other child ends the
                        // loop without hiding later children.
                        if (child is FlowItemView) {
                            child.prepareForOverflow()
                            child.reset()
                            val textExtra = seperator + currentLineUsedWidth
                            // Text budget is what remains of the row after used width, gap and
                            // fixedWidth. Example: available 300, used 220, gap 20 gives 60 minus
                            // fixedWidth.
                            child.setTextMaxWidth(availableWidth - textExtra - child.nonTextWidth())
                            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)

                            val widthAfter = child.measuredWidth + mlp.leftMargin + mlp.rightMargin
                            // The item cannot be treated as narrower than minimumViableWidth plus
                            // margins, even if the re-measure came out smaller.
                            val widthChange = max((child.minimumViableWidth + mlp.leftMargin + mlp.rightMargin), widthAfter)
                            val finalWidth = if (currentLineChildren.isEmpty()) widthChange else widthChange + separatorSize

                            // Example: used 220, item re-measured to 60 with a minimum of 50, so
                            // widthChange 60 and finalWidth 80; 220 + 80 = 300 fits in 300.
                            if (currentLineUsedWidth + finalWidth <= availableWidth) {
                                // 压缩后可放下：保留当前项，隐藏其后的项
                                setOtherChildrenGone(i + 1)
                                // The actual re-measured width, not the minimum-clamped one, is
                                // what advances the row's used width.
                                lpWidth = widthAfter
                            } else {
                                // Even the compressed item does not fit, so it and everything
                                // after it are hidden.
                                setOtherChildrenGone(i)
                                break
                            }
                        } else {
                            break
                        }
                    }
                    OverflowStrategy.STRICT_REJECT -> {
                        setOtherChildrenGone(i)
                        break
                    }
                }
            } else if (hasFull && currentLineChildren.isNotEmpty()) {
                // Wrapping closes the current row: it is stored, and its height plus lineSpacing
                // is added to the total.
                currentMaxWidth = max(currentMaxWidth, currentLineUsedWidth)
                lines.add(Line(currentLineChildren, currentLineMaxHeight, separatorOffsets))
                totalHeight += currentLineMaxHeight + lineSpacing

                currentLineChildren = mutableListOf()
                separatorOffsets = mutableListOf()
                currentLineIdx++
                currentLineUsedWidth = 0
                currentLineMaxHeight = 0
            }

            // Dot x is the midpoint of the coming gap, counted from the row's start. Example:
            // first item 100, gap 20 gives 110.
            if (currentLineChildren.isNotEmpty() && separatorMode == SeparatorMode.DOT) {
                separatorOffsets.add(currentLineUsedWidth + separatorSize / 2)
            }

            // Example: after items of 100 and 100 with a gap of 20, used width is 220.
            currentLineUsedWidth = if (currentLineChildren.isEmpty()) {
                lpWidth
            } else {
                currentLineUsedWidth + separatorSize + lpWidth
            }

            currentLineChildren.add(child)
            currentLineMaxHeight = max(currentLineMaxHeight, lpHeight)

            // A compressed item on the last row has been placed and the items after it hidden, so
            // measuring stops here.
            if (hasFull && isLast) break
        }

        // The final row adds its height without any trailing lineSpacing.
        if (currentLineChildren.isNotEmpty()) {
            currentMaxWidth = max(currentMaxWidth, currentLineUsedWidth)
            lines.add(Line(currentLineChildren, currentLineMaxHeight, separatorOffsets))
            totalHeight += currentLineMaxHeight
        }

        // Width follows the widest row rather than the available width, within what the spec
        // allows.
        val resultWidth = resolveSize(currentMaxWidth + paddingLeft + paddingRight, widthMeasureSpec)
        val resultHeight = resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec)

        // Stored so a repeat measure with identical specs can skip the walk, as long as lines is
        // not empty.
        cachedMeasuredWidth = resultWidth
        cachedMeasuredHeight = resultHeight

        setMeasuredDimension(resultWidth, resultHeight)
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // 布局摆放
    // ─────────────────────────────────────────────────────────────────────────────

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Walks the same lines that onMeasure built, so children left out of a row are never laid
        // out.
        var currentTop = paddingTop
        lines.forEach { line ->
            var currentLeft = paddingLeft
            line.tagViews.forEachIndexed { index, view ->
                val childW = view.measuredWidth
                val childH = view.measuredHeight
                // Centres each child vertically within its row's tallest height.
                val vTop = (line.lineHeight - childH) / 2

                // Mirrors onMeasure: a gap of separatorSize comes before every item except the
                // first on a row.
                val leftOffset = if (index > 0) separatorSize else 0
                val mlp = view.layoutParams.toMarginLayoutParams()
                val drawLeft = currentLeft + leftOffset + mlp.leftMargin
                val drawTop = currentTop + vTop

                view.layout(drawLeft, drawTop, drawLeft + childW, drawTop + childH)
                // Advances by measured width, horizontal margins and gap, matching onMeasure.
                currentLeft += childW + leftOffset + mlp.leftMargin + mlp.rightMargin
            }
            // Row step matches the height total from onMeasure, so rows land where the measured
            // height expects.
            currentTop += line.lineHeight + lineSpacing
        }
    }

    // ─────────────────────────────────────────────────────────────────────────────
    // 绘制
    // ─────────────────────────────────────────────────────────────────────────────

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first, so the dots appear on top of them.
        super.dispatchDraw(canvas)

        if (separatorMode != SeparatorMode.DOT) return

        // y follows each row's top using the same step as onLayout, so each dot is centred on its
        // row.
        var y = paddingTop
        lines.forEach { line ->
            val centerY = y + line.lineHeight / 2f
            // x is the offset stored by onMeasure shifted by the left padding, and the radius is
            // half of dotDiameter.
            line.separatorOffsets.forEach { x ->
                canvas.drawCircle(
                    (paddingLeft + x).toFloat(),
                    centerY,
                    dotDiameter / 2f,
                    separatorPaint
                )
            }
            y += line.lineHeight + lineSpacing
        }
    }
}
