/*
 * Lays out a horizontal row of items whose positions wrap around when there are more items than
 * fit on a screen, and lays them out fixed from the left edge otherwise. onLayoutChildren resets
 * the offset, measures one child to get itemWidth, computes totalWidth, scraps the attached views
 * and calls fillLayout. scrollHorizontallyBy adds dx to scrollOffset, wraps it into one loop
 * width, shifts the attached children, then calls fillLayout to add missing views and recycle
 * off-screen ones. calculateSnapOffset, calculateDistanceToIndex and getCurrentIndex read the same
 * scrollOffset and itemWidth, so they return 0 until a layout pass has measured itemWidth.
 */
package com.didi.soda.home.topgun.widget.mixtopic

import androidx.recyclerview.widget.RecyclerView
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.ResourceUtils
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 无限循环布局管理器
 * 使用数据三倍策略创造无限滚动错觉
 *
 * 核心功能：
 * 1. 数据三倍逻辑：当总数量 > 屏幕可见数量时，创建 3 倍数据
 * 2. 无缝循环滚动：第一组 → 第二组 → 第三组 → 第一组
 * 3. 避免边界问题：永远不会到达数据边界
 * 4. 支持动画滚动：提供精确的偏移值计算
 * 5. 总数量 <= 可见数量时，禁用滚动
 */
class InfiniteLoopLayoutManager(
    private val itemsPerScreen: Int = 2,  // 屏幕可见的item数量
    private val itemRightMargin: Int = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_16)  // item右间距
) : RecyclerView.LayoutManager() {

    // 滚动偏移（像素）
    private var scrollOffset = 0

    // 总宽度（用于滚动范围计算）
    private var totalWidth = 0

    // 子项宽度
    private var itemWidth = 0

    // 总数据项数量（实际数据数量）
    private var itemCount = 0

    // 是否启用无限循环（总数量 > 可见数量时才启用）
    private var isInfinite = false

    // 滚动方向：1=向右（列表索引递增），-1=向左（列表索引递减）
    private var scrollDirection = 0

    /**
     * Children default to wrap_content, so itemWidth comes from the item view's own measured size
     * plus decoration insets.
     */
    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    override fun isAutoMeasureEnabled(): Boolean = true

    /**
     * 关闭预测式 item 动画。
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false

    /**
     * With the default itemsPerScreen of 2, three or more items can scroll and one or two cannot.
     */
    override fun canScrollHorizontally(): Boolean = itemCount > itemsPerScreen

    /**
     * 计算获取可见的Item宽度
     */
    private fun measureItemWidth(recycler: RecyclerView.Recycler) {
        // Measures a real child from the recycler and recycles it right after, so nothing stays
        // attached; every item is assumed to share this width.
        if (itemCount == 0) return

        val view = recycler.getViewForPosition(0)
        addView(view)
        measureChild(view, 0, 0)
        itemWidth = getDecoratedMeasuredWidth(view)

        // In non-looping mode with exactly two items, the width of position 1 replaces the width
        // of position 0.
        if (!isInfinite && itemCount == 2) {
            val view1 = recycler.getViewForPosition(1)
            addView(view1)
            measureChild(view1, 0, 0)
            itemWidth = getDecoratedMeasuredWidth(view1)
            removeAndRecycleView(view1, recycler)
        }
        removeAndRecycleView(view, recycler)
    }

    /**
     * 计算总宽度（用于滚动范围）
     * - 无限循环模式：itemWidth * itemCount * 3
     * - 有边界总数量 = 可见数量：连续排布，末尾无右间距
     * - 有边界总数量 < 可见数量：itemWidth * itemCount（不含右间距）
     */
    private fun calculateTotalWidth(): Int {
        // Example: itemWidth 300 with 5 looping items gives 4500; 2 items with itemsPerScreen 2
        // and a 48px margin give 300*2+48 = 648.
        if (itemCount == 0 || itemWidth == 0) return 0
        return when {
            isInfinite -> itemWidth * itemCount * 3
            itemCount == itemsPerScreen -> itemWidth * itemCount + itemRightMargin * (itemCount - 1) // 末尾无右间距
            else -> itemWidth * itemCount
        }
    }

    // RecyclerView 依赖这些值计算滑动范围，必须按“是否无限循环”返回正确值
    override fun computeHorizontalScrollExtent(state: RecyclerView.State): Int = width

    /**
     * In looping mode this stays in [0, itemCount*itemWidth) because normalizeScrollOffset wraps
     * it after every scroll.
     */
    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int = scrollOffset

    override fun computeHorizontalScrollRange(state: RecyclerView.State): Int {
        // Reports three loops of width, so the range always leaves room on both sides of the
        // current offset.
        return if (isInfinite && itemCount > itemsPerScreen) itemCount * itemWidth * 3 else totalWidth
    }

    /**
     * 当前“虚拟滚动位置”：已滚过的项个数（可能 ≥ itemCount，用于循环取模）。
     */
    private fun getScrolledItemCount(): Int = if (itemWidth == 0) 0 else scrollOffset / itemWidth

    /**
     * 一屏（含边界）最多需要填充的子项个数，由容器宽度与 itemWidth 决定。
     */
    private fun getFillCount(): Int {
        if (itemWidth == 0) return 0
        // Ceiling division: width 1080 and itemWidth 400 give 3, counting the partly visible item.
        val baseScreenItemCount = (width + itemWidth - 1) / itemWidth
        return if (isInfinite) {
            baseScreenItemCount
        } else {
            // Non-looping layouts fill at least itemsPerScreen slots even if fewer would cover the
            // width.
            max(baseScreenItemCount, itemsPerScreen)
        }
    }

    /**
     * 将可能 ≥ itemCount 或 < 0 的虚拟位置映射为真实数据列表下标。
     */
    private fun getRealPosition(virtualPosition: Int): Int {
        if (itemCount == 0) return 0
        var pos = virtualPosition
        // Lifts negative positions into range before taking the modulus: -7 with 5 items goes to
        // -2, then 3, and 3 % 5 = 3.
        while (pos < 0) {
            pos += itemCount
        }
        return pos % itemCount
    }

    /**
     * 将 scrollOffset 限制在一轮数据的宽度内，避免期望位置与真实数据下标脱节。
     */
    private fun normalizeScrollOffset() {
        // Does nothing for non-looping layouts, whose offset stays within its bounds.
        if (!isInfinite || itemCount <= itemsPerScreen) return

        val loopWidth = itemCount * itemWidth

        when {
            // One subtraction or addition brings the offset back into range when a single dx is
            // smaller than one loop; loopWidth 1500 and offset 1620 become 120.
            scrollOffset >= loopWidth -> {
                scrollOffset -= loopWidth
            }

            scrollOffset < 0 -> {
                scrollOffset += loopWidth
            }
        }
    }

    /**
     * 将位置计算为子项的左偏移。
     */
    private fun calculateChildLeft(pos: Int, realPos: Int): Int {
        // Non-looping layouts place position 0 at 0 and position 1 one item plus itemRightMargin
        // to the right; other positions follow edge to edge.
        if (!isInfinite) {
            return when (realPos) {
                0 -> {
                    0
                }

                1 -> {
                    itemWidth + itemRightMargin
                }

                else -> {
                    pos * itemWidth - scrollOffset
                }
            }
        }
        // Looping layouts place items edge to edge with no margin: virtual position 4, itemWidth
        // 300 and offset 1050 give a left of 150.
        return pos * itemWidth - scrollOffset
    }

    /**
     * 负责在可视区域内补齐子 View，并处理无限循环的特殊索引换算。
     */
    private fun fillLayout(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0 || itemWidth == 0) return
        // The anchor is the item whose left edge is at or before the container's start; offset
        // 1050 with itemWidth 300 gives 3.
        var anchorPos = getScrolledItemCount()
        val fillCount = getFillCount()
        var end: Int
        if (isInfinite) {
            // The inclusive end adds one item past fillCount, which covers the partly visible item
            // at the right edge.
            end = anchorPos + fillCount
        }else {
            // The end is clamped to the last real index, then raised to itemsPerScreen-1 when that
            // many items exist.
            end = min(itemCount - 1, fillCount)
            if (end + 1 < itemsPerScreen && itemCount > 0) {
                end = min(itemCount - 1, itemsPerScreen - 1)
            }
            // 有边界模式始终从第一项开始布局
            anchorPos = 0
        }
        if (anchorPos <= end) {
            for (i in anchorPos..end) {
                val index = if (isInfinite) getRealPosition(i) else i.takeIf { it in 0 until itemCount } ?: continue
                if (index !in 0 until itemCount) continue
                // Views already moved by offsetChildrenHorizontal are kept; a data position that one
                // screen shows twice across the wrap gets a view at each of its places.
                if ((0 until childCount).any { getDecoratedLeft(getChildAt(it)!!) == calculateChildLeft(i, index) }) continue
                val childView = recycler.getViewForPosition(index)
                addView(childView)
                measureChildWithMargins(childView, 0, 0)
                val left = calculateChildLeft(i, index)
                val top = paddingTop
                val right = left + getDecoratedMeasuredWidth(childView)
                val bottom = top + getDecoratedMeasuredHeight(childView)
                layoutDecorated(childView, left, top, right, bottom)
            }
        }
        // Runs after adding views, so views that scrolled out are removed in the same pass.
        recycleOffscreenViews(recycler)
    }

    /**
     * 清理滑出屏幕之外的子 View，避免视图堆积。
     */
    private fun recycleOffscreenViews(recycler: RecyclerView.Recycler) {
        val childCount = childCount
        val containerWidth = width
        // 倒序遍历，便于安全移除不可见的 View
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i) ?: continue
            val left = getDecoratedLeft(child)
            val right = getDecoratedRight(child)
            // A view is kept while it touches the container; only views entirely past either edge
            // are recycled.
            if (right < 0 || left > containerWidth) {
                removeAndRecycleView(child, recycler)
            }
        }
    }

    /**
     * 侧滑结束时计算滚动偏移量
     */
    fun calculateSnapOffset(): Int {
        if (itemWidth == 0 || itemCount == 0) return 0

        // Example with itemWidth 300 and offset 1020: offsetInItem is 120, the last drag right
        // gives +180, a drag left gives -120, and with no drag yet it gives -120 because 120 <
        // 150.
        val offsetInItem = scrollOffset % itemWidth

        if (offsetInItem == 0) {
            return 0  // 已经对齐
        }

        // 向右滚动则向上取整，向左滚动则向下取整，未滚动时判断靠近哪边
        val shouldSnapToNext = if (scrollDirection > 0) {
            true  // 向右滚动，向上取整
        } else if (scrollDirection < 0) {
            false  // 向左滚动，向下取整
        } else {
            offsetInItem >= itemWidth / 2  // 未滚动，判断靠近哪边
        }

        // 返回需要滚动的距离
        return if (shouldSnapToNext) {
            itemWidth - offsetInItem  // 向右对齐
        } else {
            -offsetInItem  // 向左对齐
        }
    }

    /**
     * 计算到目标索引的偏移量（用于动画滚动）
     */
    fun calculateDistanceToIndex(targetIndex: Int): Int {
        if (itemWidth == 0 || itemCount == 0) return 0

        // The distance is measured from the leftmost item, so the result is a multiple of
        // itemWidth plus no sub-item correction.
        val currentIndex = getCurrentIndex()
        if (targetIndex == currentIndex) return 0

        // 计算直接差值
        val directDiff = (targetIndex - currentIndex) * itemWidth

        // 计算跨越一轮的差值
        val crossDiff = if (targetIndex > currentIndex) {
            (targetIndex - currentIndex - itemCount) * itemWidth
        } else {
            (targetIndex - currentIndex + itemCount) * itemWidth
        }

        // 选择距离较近的方向
        return if (abs(directDiff) <= abs(crossDiff)) {
            directDiff
        } else {
            crossDiff
        }
    }

    /**
     * 重置滚动状态
     */
    fun resetScrollState() {
        // Child views are not moved here; clearing itemWidth makes the public calculations return
        // 0 until the next layout re-measures.
        scrollOffset = 0
        itemWidth = 0
        scrollDirection = 0
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // With an empty adapter, all views are recycled and the previous itemCount and itemWidth
        // are left as they were.
        if (state.itemCount ==  0) {
            removeAndRecycleAllViews(recycler)
            return
        }
        itemCount = state.itemCount // 计算真实的 itemCount
        isInfinite = itemCount > itemsPerScreen // 判断是否开启无限循环
        // Each layout pass returns the row to its first item, since positions can change with the
        // data.
        if (scrollOffset != 0) {
            scrollOffset = 0  // 将偏移量归零
        } // data changed — recompute total size (indices changed)
        measureItemWidth(recycler)
        totalWidth = calculateTotalWidth()


        // Scrapping happens after measuring, so the measured child cannot remain attached, and
        // fillLayout rebinds from the scrap.
        detachAndScrapAttachedViews(recycler) // 批量回收子view

        // fillLayout会复用 recyclerview 缓存，并测量与布局
        fillLayout(recycler, state)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // Non-looping layouts consume nothing, so their offset never leaves 0.
        if (childCount == 0 || dx == 0) return 0
        if (itemCount <= itemsPerScreen) return 0

        val previous = scrollOffset
        // 记录滚动方向（dx>0 向右，dx<0 向左）
        scrollDirection = if (dx > 0) 1 else -1
        // A positive dx advances the offset and moves the children left, exposing higher indices
        // on the right.
        scrollOffset += dx

        // 处理循环（无限循环模式）
        normalizeScrollOffset()

        // 限制边界（非无限循环模式）
        if (!isInfinite) {
            val maxScroll = max(0, totalWidth - width)
            scrollOffset = scrollOffset.coerceIn(0, maxScroll)
        }

        // 移动所有子项
        offsetChildrenHorizontal(-dx)

        // 补齐可见区域内的子项
        fillLayout(recycler, state)
        // Looping layouts consume the whole dx; otherwise the consumed amount is the change in
        // scrollOffset.
        return if (isInfinite) dx else scrollOffset - previous
    }

    /**
     * 获取当前索引（用于监听滚动变化）
     */
    fun getCurrentIndex(): Int {
        // In looping mode the index wraps into range; otherwise it is clamped to the last item.
        if (itemWidth == 0 || itemCount == 0) return 0
        val virtualPos = getScrolledItemCount()
        return if (isInfinite) {
            getRealPosition(virtualPos)
        } else {
            min(virtualPos, itemCount - 1)
        }
    }
}
