/*
 * Pages through a list one item at a time along its orientation (horizontal by default), snapping
 * each page into place. When enabled, it blends its own height between the current page's full
 * grid height and the neighbouring page's while scrolling. OuterAdapter splits a flat list into
 * pages of rowCount × columnCount items, with an optional one-row first page, and binds each slice
 * into an OuterViewHolder whose item view is an InnerRecyclerView backed by an InnerAdapter.
 * InnerRecyclerView adds up cached row heights and decoration spacing to get its full content
 * height. Both the outer and inner onMeasure reuse remembered heights so sizes set during
 * scrolling or rebinding survive later measure passes. Inner click and exposure callbacks are
 * converted to positions in the flat list.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.home.kingkong.KingKongModel

class PageScrollStyleRecyclerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Values other than HORIZONTAL and VERTICAL are ignored. A valid value is pushed to the layout
     * manager, so the scroll direction changes at once.
     */
    var orientation: Int = HORIZONTAL
        set(orientation) {
            if (orientation != HORIZONTAL && orientation != VERTICAL) return
            linearLayoutManager?.orientation = orientation
            field = orientation
        }

    /**
     * 是否会在滑动的时候改变大小（页中嵌套页）
     */
    var shouldAutoChangeHeightDuringScroll = false

    private val className = PageScrollStyleRecyclerView::class.simpleName

    /**
     * Holds the last height blended during scrolling, or the last positive measured height.
     * onMeasure falls back to it when the parent gives no height limit.
     */
    private var pageHeight: Int = 0
    private var pageScrollListener: OnPageScrollListener? = null

    /**
     * findSnapView returns the child the helper would snap to, which updateHeightToSnapView treats
     * as the current page.
     */
    private val pagerSnapHelper = PagerSnapHelper()
    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * The layout manager is installed before the snap helper is attached, so the helper finds it
     * in place.
     */
    init {
        linearLayoutManager = LinearLayoutManager(context, orientation, false)
        layoutManager = linearLayoutManager
        pagerSnapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // RecyclerView also calls onScrolled with zero deltas after a layout pass.
                // Skipping those keeps the height change made below from triggering itself again.
                if (dx == 0 && dy == 0) return
                updateHeightToSnapView()
            }
        })
    }

    /**
     * 对于嵌套的内部RecyclerView进行高度更新
     */
    private fun updateHeightToSnapView() {
        if (!shouldAutoChangeHeightDuringScroll) return
        // Assumes each page is exactly one extent long, so page n starts at offset n × extent. For
        // example, with an extent of 1000, page 2 starts at 2000.
        val scrollExtent = if (orientation == HORIZONTAL) computeHorizontalScrollExtent() else computeVerticalScrollExtent()
        val layoutmanager = linearLayoutManager
        val snapView = pagerSnapHelper.findSnapView(layoutmanager)

        if (snapView != null && snapView is InnerRecyclerView && layoutmanager != null) {
            var theToBeMSnapView: InnerRecyclerView? = null
            var scale = 0f
            val scrollOffset = if (orientation == HORIZONTAL) computeHorizontalScrollOffset() else computeVerticalScrollOffset()
            val curPosition = layoutmanager.getPosition(snapView)
            val scrollOffsetOfCurItem = curPosition * scrollExtent

            // Track current page number
            if (Math.abs(scrollOffset - scrollOffsetOfCurItem) < 20) {
                pageScrollListener?.onPageNumberChanged(curPosition)
            }
            // 向左
            if (scrollOffset > scrollOffsetOfCurItem) {
                val rightBtn = layoutmanager.findViewByPosition(Math.min(curPosition + 1, layoutmanager.itemCount - 1))
                if (rightBtn is InnerRecyclerView) {
                    theToBeMSnapView = rightBtn
                }
                scale = (scrollOffset % scrollExtent).toFloat() / scrollExtent
            } else { // 向右
                // Example: extent 1000, offset 1800, current page 2. Then 1800 % 1000 = 800, so
                // scale = 1 − 0.8 = 0.2 toward page 1.
                val leftBtn = layoutmanager.findViewByPosition(Math.max(curPosition - 1, 0))
                if (leftBtn is InnerRecyclerView) {
                    theToBeMSnapView = leftBtn
                }
                scale = if (scrollOffset == scrollOffsetOfCurItem) 0f else 1 - (scrollOffset % scrollExtent).toFloat() / scrollExtent
            }

            // A height of 0 means some row heights are not cached yet. In that case no resize
            // happens.
            val currentHeight = snapView.allItemTotalHeight
            val targetHeight = theToBeMSnapView?.allItemTotalHeight ?: 0

            if (Math.abs(currentHeight - targetHeight) > 0 && targetHeight > 0 && currentHeight > 0) {
                val lp = layoutParams ?: RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Linear blend between the two heights. With current 400, target 200 and scale
                // 0.3, the result is 400 + (0.3 × −200) = 340.
                pageHeight = currentHeight + (scale * (targetHeight - currentHeight)).toInt()
                lp.height = pageHeight
                layoutParams = lp

                // Both inner pages are laid out again so their content follows the new outer
                // height.
                snapView.requestLayout()
                theToBeMSnapView?.requestLayout()
            }
        }
    }

    fun setPageScrollListener(listener: OnPageScrollListener) {
        pageScrollListener = listener
    }

    fun interface OnPageScrollListener {

        fun onPageNumberChanged(newPageNumber: Int)
    }

    /**
     * 提供行间距，供 [InnerRecyclerView] 计算所有Item的总高度
     */
    interface LineSpacingImpl {
        /**
         * Returns the vertical gap in pixels that allItemTotalHeight adds between two rows.
         */
        fun getLineSpacing(): Int
    }


    /**
     * 这里获取的是所有Item的高度，而不是当前SnapView的高度，
     * 这需要 `RecyclerView` 的 `layoutManager` 是 `GridLayoutManager`，行间距由第一个实现了 `LineSpacingImpl` 的 `ItemDecoration` 提供
     */
    class InnerRecyclerView @JvmOverloads constructor(
            context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
    ) : RecyclerView(context, attrs, defStyle) {

        private val TAG = InnerRecyclerView::class.simpleName

        /**
         * Only updated when allItemTotalHeight manages to sum every row. It keeps the previous
         * total for comparison in OuterViewHolder.
         */
        private var mLastAllItemHeight = 0
        val lastAllItemTotalHeight: Int
            get() = mLastAllItemHeight

        /**
         * Each row's height is taken as the cached height of its first item, at position i ×
         * spanCount. Example: 7 items over 5 spans makes 2 rows; with rows of 100 and spacing 10
         * the total is 210. The result is 0 when the layout manager is not a GridLayoutManager,
         * when the adapter is empty, or when any row height is missing.
         */
        val allItemTotalHeight: Int
            get() {
                val layoutManager = layoutManager
                if (layoutManager !is GridLayoutManager) return 0
                val spanCount = layoutManager.spanCount
                //直接默认有一个
                val lineSpacing: Int = if (itemDecorationCount > 0) {
                    // Only the decoration at index 0 is checked. If it does not implement
                    // LineSpacingImpl, rows are stacked with no gap.
                    val decoration = getItemDecorationAt(0)
                    when (decoration) {
                        is LineSpacingImpl -> decoration.getLineSpacing()
                        else -> 0
                    }
                } else {
                    0
                }
                val itemCount = adapter?.itemCount ?: 0
                val remains = itemCount % spanCount
                val lines = itemCount / spanCount + if (remains > 0) 1 else 0
                var heightSum = 0
                for (i in 0 until lines) {
                    val curItemAdapter = adapter
                    val itemHeight: Int = when (curItemAdapter) {
                        is InnerAdapter<*> -> curItemAdapter.getViewHolderHeightByPosition(i * spanCount)
                        else -> 0
                    }
                    // One unknown row makes the whole total unknown. The method returns 0 and
                    // leaves mLastAllItemHeight unchanged.
                    if (itemHeight == 0) {
                        return 0
                    }
                    heightSum += itemHeight
                    if (i < lines - 1) { //行间距只加在行与行之间
                        heightSum += lineSpacing
                    }
                }
                mLastAllItemHeight = heightSum
                return heightSum
            }

        private var finalStableHeight = -1 // 稳定高度，-1 表示尚未测量

        /**
         * Under AT_MOST, once a positive height is stored, the view measures exactly at that
         * height, so a wrap-content parent cannot shrink or grow it. EXACTLY and UNSPECIFIED specs
         * go through super, and the resulting measured height becomes the new stored value. This
         * is how recalibrateHeightAfterRebind's UNSPECIFIED measure refreshes it.
         */
        override fun onMeasure(widthSpec: Int, heightSpec: Int) {
            val heightMode = MeasureSpec.getMode(heightSpec)
            val heightSize = MeasureSpec.getSize(heightSpec)
            if (heightMode == MeasureSpec.AT_MOST) {
                if (finalStableHeight > 0) {
                    super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(finalStableHeight, MeasureSpec.EXACTLY))
                    return
                }
            } else {
                finalStableHeight = heightSize
            }

            super.onMeasure(widthSpec, heightSpec)
            finalStableHeight = measuredHeight
        }

        /**
         * Holders are given a mutable map from position to height in bindData, the same type as
         * this cache. allItemTotalHeight only sees heights stored in mViewHoldersHeightCacheMap.
         */
        abstract class InnerAdapter<T> : RecyclerView.Adapter<InnerAdapter.InnerViewHolder<T>>() {

            /**
             * 这是对每个viewHolder（也就是item）的缓存高度，在滑动过程中，只需要每个item在初始化加载的时候算一次，就行了，这之后就从这里拿就行
             */
            var mViewHoldersHeightCacheMap: MutableMap<Int, Int> = HashMap()

            var data: List<T> = ArrayList()

            var mItemClickListener: OnInnerItemClickListener<T>? = null
            var mItemExposeListener: OnInnerItemExposeListener<T>? = null
            var scopeContext: ScopeContext? = null

            override fun getItemCount(): Int {
                return data.size
            }


            fun getViewHolderHeightByPosition(position: Int): Int {
                // Positions never cached read as 0, which allItemTotalHeight treats as unknown.
                return mViewHoldersHeightCacheMap[position] ?: 0
            }

            fun setOnVHItemClickListener(listener: OnInnerItemClickListener<T>?) {
                mItemClickListener = listener
            }

            fun setOnVHItemExposeListener(listener: OnInnerItemExposeListener<T>?) {
                mItemExposeListener = listener
            }

            /**
             * Listener
             */
            interface OnInnerItemClickListener<T> {
                fun onItemClick(itemModel: T?, position: Int, clickType: Int = 0)
            }

            interface OnInnerItemExposeListener<T> {
                fun onItemRealExpose(itemModel: T?, position: Int, exposureType: Int = 0)
            }

            abstract class InnerViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

                abstract fun bindData(data: T?, position: Int, vhHeightCacheMap: MutableMap<Int, Int>, listener: OnInnerItemClickListener<T>?)

                open fun onClick(data: T?) {}
            }
        }
    }

    /**
     * Each outer item is one page. getItemCount returns the page count, not the number of data
     * items.
     */
    abstract class OuterAdapter<T, VH : OuterAdapter.OuterViewHolder<T, IA>, IA : InnerRecyclerView.InnerAdapter<T>>(rowCount: Int = 2, columnCount: Int = 5) : RecyclerView.Adapter<VH>() {
        private var mAllData: List<T> = ArrayList()
        private var mInnerItemClickListener: OnItemClickListener<T>? = null
        private var mInnerItemExposeListener: OnItemExposeListener<T>? = null

        private var mStyleType = KingKongModel.KingKongStyle.ORIGINAL_STYLE.styleValue
        var rowCount: Int = rowCount
        var columnCount: Int = columnCount

        /**
         * A non-positive rowCount × columnCount falls back to 1, so the page arithmetic never
         * divides by zero.
         */
        private val pageSize: Int
            get() = if (rowCount * columnCount > 0) rowCount * columnCount else 1

        override fun getItemCount(): Int {
            return pageCount
        }

        /**
         * Returns 1 for a single row and for the single-and-double-line style, and 2 only for two
         * rows in any other style. Any other rowCount also yields 1.
         */
        val lineNum: Int get() {
            if (rowCount == 1) {
                return 1
            }
            return if (rowCount == 2 && mStyleType != KingKongModel.KingKongStyle.PAGE_SCROLL_STYLE_SINGLE_AND_DOUBLE_LINE.styleValue) 2 else 1
        }


        /**
         * Example with 13 items, 2 × 5, pageSize 10. The normal style gives (13 + 9) / 10 = 2
         * pages. The single-and-double-line style gives (13 − 5 + 9) / 10 + 1 = 2: a first page of
         * 5 items and a second of 8.
         */
        val pageCount: Int get() {
            if (mAllData.isEmpty()) {
                return 0
            }
            return if (mStyleType == KingKongModel.KingKongStyle.PAGE_SCROLL_STYLE_SINGLE_AND_DOUBLE_LINE.styleValue && rowCount > 1 && pageSize > 0) {
                // 第一页只有一行，其余每页按整页计算
                (mAllData.size - columnCount + pageSize - 1) / pageSize + 1
            } else (mAllData.size + pageSize - 1) / pageSize
        }

        /**
         * Does not notify observers, so an adapter refresh must follow before new pages appear.
         */
        fun setData(data: List<T>, styleType: Int) {
            mAllData = data
            mStyleType = styleType
        }

        fun setOnInnerVHItemClickListener(listener: OnItemClickListener<T>?) {
            mInnerItemClickListener = listener
        }

        fun setOnInnerVHItemExposeListener(listener: OnItemExposeListener<T>?) {
            mInnerItemExposeListener = listener
        }

        override fun onBindViewHolder(holder: VH, position: Int) {

            // In the single-and-double-line style the first page holds only columnCount items.
            // Later pages are shifted back by the row it lacks. Example with 2 × 5: page 0 covers
            // [0, 5), page 1 covers 10 − 5 = 5 up to 15, and page 2 starts at 20 − 5 = 15.
            val revisedNumber = if (mStyleType == KingKongModel.KingKongStyle.PAGE_SCROLL_STYLE_SINGLE_AND_DOUBLE_LINE.styleValue && rowCount > 1 && position > 0) {
                // 除去第一页的每页需需要修正的数量
                // 需要修正的数量
                columnCount * (rowCount - 1)
            } else {
                0
            }

            val curPageSize = if (mStyleType == KingKongModel.KingKongStyle.PAGE_SCROLL_STYLE_SINGLE_AND_DOUBLE_LINE.styleValue && rowCount > 1 && position == 0) {
                //  第1页的修正数量
                columnCount
            } else {
                pageSize
            }

            val start = curPageSize * position - revisedNumber
            // end is clipped to the list size. Together with start <= end, this keeps subList
            // within range for a short last page.
            val end = Math.min(start + curPageSize, mAllData.size)
            if (start <= end) {
                holder.bind(position, mAllData.subList(start, end),
                        curPageSize, revisedNumber, columnCount, mInnerItemClickListener, mInnerItemExposeListener)
            }
        }

        /**
         * viewType is not used; every page is built by the subclass's createOuterViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val context = parent.context
            return createOuterViewHolder(context)
        }

        fun interface OnItemClickListener<T> {
            fun onInnerItemClick(itemModel: T?, absolutePosition: Int, clickType: Int)
        }

        fun interface OnItemExposeListener<T> {
            fun onInnerItemRealExpose(itemModel: T?, absolutePosition: Int, exposureType: Int)
        }

        abstract fun createOuterViewHolder(context: Context): VH

        /**
         * The InnerRecyclerView is the holder's item view, so the outer list lays out and recycles
         * it directly.
         */
        abstract class OuterViewHolder<T, IA : InnerRecyclerView.InnerAdapter<T>>(private val innerRecyclerView: InnerRecyclerView) : RecyclerView.ViewHolder(innerRecyclerView) {

            abstract fun createInnerAdapter(adapterData: List<T>, itemClickListener: OnItemClickListener<T>?): IA

            /**
             * 是否首次bind，首次bind不需要重新计算高度
             */
            private var isFirstBind = true

            /**
             * Each call adds a new layout listener. It stays registered until two consecutive
             * layouts report the same non-zero total.
             */
            private fun recalibrateHeightAfterRebind() {
                // rebind 之后重新计算并设置高度
                innerRecyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // last must be read before allItemTotalHeight, because reading the total
                        // overwrites the stored previous value.
                        val last = innerRecyclerView.lastAllItemTotalHeight
                        val current = innerRecyclerView.allItemTotalHeight
                        // Resizes when the summed height changed since the last layout or differs
                        // from the laid-out height (bottom − top).
                        if (current > 0 && (current != last || current != (bottom - top))) {
                            // 当recyclerview被拖动时不再设置高度信息
                            if ((innerRecyclerView.parent as? RecyclerView)?.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                return
                            }
                            // The height is applied through post so it takes effect after the
                            // layout pass that fired this callback. The parent view gets the same
                            // height.
                            innerRecyclerView.post {
                                innerRecyclerView.layoutParams.height = current
                                innerRecyclerView.layoutParams = innerRecyclerView.layoutParams
                            }
                            val parentView = innerRecyclerView.parent as? View
                            parentView?.post {
                                val parentLayoutParams = parentView.layoutParams
                                parentLayoutParams.height = current
                                parentView.layoutParams = parentLayoutParams
                            }
                        }
                        if (last > 0 && current == last) { // 当新刷进来的item高度跟上一轮高度相等时，移除此回调
                            innerRecyclerView.removeOnLayoutChangeListener(this)
                        }
                    }
                })

                // The double post waits two message-queue turns, so the layout started by the new
                // adapter has run first. Measuring with UNSPECIFIED height then bypasses
                // InnerRecyclerView's AT_MOST lock and yields a fresh content height.
                innerRecyclerView.post {
                    innerRecyclerView.post {
                        val measuredHeight = innerRecyclerView.measuredHeight
                        val widthSpec = View.MeasureSpec.makeMeasureSpec(innerRecyclerView.measuredWidth, View.MeasureSpec.AT_MOST)
                        // 高度不受限地重新测量
                        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        innerRecyclerView.measure(widthSpec, heightSpec)
                        val measuredHeight2 = innerRecyclerView.measuredHeight
                        if (measuredHeight2 != measuredHeight) {
                            val layoutParams = innerRecyclerView.layoutParams
                            layoutParams?.height = measuredHeight2
                            innerRecyclerView.layoutParams = layoutParams
                            innerRecyclerView.invalidateItemDecorations()
                        }
                    }

                }
            }

            fun bind(
                    curPageIndex: Int,
                    curPageData: List<T>,
                    pageSize: Int,
                    reviseNumber: Int,
                    columns: Int,
                    itemClickListener: OnItemClickListener<T>?,
                    itemExposeListener: OnItemExposeListener<T>?
            ) {
                // A new vertical GridLayoutManager with columns spans is created on every bind.
                // allItemTotalHeight depends on it to find the span count.
                innerRecyclerView.layoutManager = GridLayoutManager(innerRecyclerView.context, columns, GridLayoutManager.VERTICAL, false)
                val innerAdapter = createInnerAdapter(curPageData, itemClickListener)

                // 将内部ItemPosition 转化为页内绝对Position
                innerAdapter.setOnVHItemClickListener(object : InnerRecyclerView.InnerAdapter.OnInnerItemClickListener<T> {
                    override fun onItemClick(itemModel: T?, position: Int, clickType: Int) {
                        // 当每页第一行不足时，此处算数处理只适用于非第一页，要算上第一页不满足一行中item的个数
                        val absolutePosition = curPageIndex * pageSize - reviseNumber + position
                        itemClickListener?.onInnerItemClick(itemModel, absolutePosition, clickType)
                    }
                })

                // 将内部ItemPosition 转化为页内绝对Position
                innerAdapter.setOnVHItemExposeListener(object : InnerRecyclerView.InnerAdapter.OnInnerItemExposeListener<T> {
                    override fun onItemRealExpose(itemModel: T?, position: Int, exposureType: Int) {
                        // 当每页第一行不足时，此处算数处理只适用于非第一页，要算上第一页不满足一行中item的个数
                        val absolutePosition = curPageIndex * pageSize - reviseNumber + position
                        itemExposeListener?.onInnerItemRealExpose(itemModel, absolutePosition, exposureType)
                    }
                })
                innerRecyclerView.adapter = innerAdapter
                // 只有在非首次bind时，需要高度重新计算
                if (!isFirstBind) {
                    recalibrateHeightAfterRebind()
                }
                // Every later bind of this holder is a rebind onto a recycled view whose height
                // may still belong to the previous page.
                if (isFirstBind) isFirstBind = false
            }
        }

    }


    /**
     * With an UNSPECIFIED height, the view picks a fixed height in this order: a positive explicit
     * layout height, then pageHeight, then its current height. That height is used EXACTLY, so a
     * page height set during scrolling is kept.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // 说明是由自身节点触发的Layout流程（指定了宽高度），而不是xml解析来的，此时按照adapter返回的高度进行计算
        // 有些是在外面直接设置的 height
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) {
            val specHeight = layoutParams?.height ?: 0
            if (specHeight > 0 && specHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
                super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY))
                return
            } else {
                if (pageHeight > 0) {
                    super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY))
                    return
                }
                if (height > 0) {
                    super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
                    return
                }
            }
        }
        // Any positive measured height is stored as pageHeight for later UNSPECIFIED passes.
        super.onMeasure(widthSpec, heightSpec)
        if (measuredHeight > 0) {
            pageHeight = measuredHeight
        }
    }
}
