/*
 * Pages a flat data list horizontally, one grid page per item, and resizes the outer list's height
 * to follow the drag. OuterAdapter cuts the list into pages, optionally making the first page a
 * single row. On bind it gives each page an InnerRecyclerView with a grid layout and a fresh
 * InnerAdapter, and stores that page's expected content height by page index. When the outer list
 * scrolls, updateHeightOnScroll reads the cached heights of the two pages in view and interpolates
 * between them by scroll progress; it reports the page as changed once the midpoint is crossed.
 * Heights exist only for pages that have been bound, so unbound pages read as 0, and
 * clearPageHeightCache drops them all.
 */
package com.didi.soda.home.topgun.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.home.kingkong.KingKongModel
import com.didi.soda.home.topgun.widget.PageScrollRecyclerView.InnerRecyclerView.InnerAdapter
import kotlin.math.abs
import logging.AppLogger

/**
 * 外层翻页控件
 *
 * 控制滑动时渐变逻辑， 对外暴露的实现逻辑清除数据逻辑
 */
class PageScrollRecyclerView : RecyclerView {
    companion object {
        /**
         * Prefix shared by every log tag in these classes, so their logs can be filtered together.
         */
        const val KING_KONG_TAG = "KingKong"
    }

    private val tag = KING_KONG_TAG + PageScrollRecyclerView::class.simpleName
    private var pageScrollListener: OnPageScrollListener? = null
    /**
     * Once a fling or drag ends, the snap helper settles the list on the nearest whole page.
     */
    private val pagerSnapHelper = PagerSnapHelper()
    /**
     * Nullable because it is only created in the constructor body; the orientation setter writes
     * through it when it is set.
     */
    private var linearLayoutManager: LinearLayoutManager? = null

    /**
     * 标记是否滑动中动态调整高度
     */
    var shouldAutoChangeHeightDuringScroll = false

    /**
     * 存储上次计算出的高度
     */
    var lastHeight = 0

    /**
     * 翻页时页数
     */
    private var currentPageIndex = 0

    /**
     * 设置新方向
     */
    var orientation: Int = 0
        set(value) {
            // Any value other than HORIZONTAL or VERTICAL is ignored, leaving both the field and
            // the layout manager unchanged.
            if (value == LinearLayoutManager.HORIZONTAL
                || value == LinearLayoutManager.VERTICAL
            ) {
                linearLayoutManager?.orientation = value
                field = value
            }
        }

    /**
     * Both shorter constructors chain to the three-argument one, so layout manager and snap setup
     * always run.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        // orientation still holds its initial 0 (horizontal) here, so the list starts horizontal
        // and not reversed.
        linearLayoutManager = LinearLayoutManager(context, orientation, false)
        layoutManager = linearLayoutManager
        // The layout manager is installed first, because the snap helper works out snap positions
        // from it.
        pagerSnapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // RecyclerView also calls onScrolled with zero deltas after a layout pass;
                // skipping those keeps the layout triggered by applyHeight from re-entering the
                // height update.
                if (dx == 0 && dy == 0) return
                updateHeightOnScroll()
            }
        })
    }


    /**
     * Holds one listener; a new call replaces the previous one.
     */
    fun setOnPageScrollListener(listener: OnPageScrollListener) {
        pageScrollListener = listener
    }

    /** Back on the first page for new data: its page index, last height and the pages' cached heights start over. */
    fun resetPage() {
        currentPageIndex = 0
        lastHeight = 0
        clearPageHeightCache()
    }

    /**
     * 清除外层Adapter缓存的页面高度
     */
    fun clearPageHeightCache() {
        (adapter as? OuterAdapter<*, *, *>)?.clearPageHeightCache()
    }

    /**
     * Only logs the height spec and result around the default measurement; sizing is unchanged.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val mode = MeasureSpec.getMode(heightSpec)
        val size = MeasureSpec.getSize(heightSpec)
        AppLogger.info(
            tag,
            "【Outer RV】onMeasure: mode=${modeToString(mode)}, size=$size, before: childCount=$childCount"
        )

        super.onMeasure(widthSpec, heightSpec)

        AppLogger.info(
            tag,
            "【Outer RV】onMeasure after: measuredHeight=$measuredHeight, childCount=$childCount"
        )
    }

    /**
     * Turns a MeasureSpec mode into a readable name for the logs.
     */
    fun modeToString(mode: Int): String {
        return when (mode) {
            MeasureSpec.EXACTLY -> "EXACTLY"
            MeasureSpec.AT_MOST -> "AT_MOST"
            MeasureSpec.UNSPECIFIED -> "UNSPECIFIED"
            else -> "UNKNOWN"
        }
    }

    /**
     * 滑动中容器控制容器高度动画
     */
    private fun updateHeightOnScroll() {
        // Height following is opt-in; with the flag off, page-change reports are skipped too,
        // because they are made further down.
        if (!shouldAutoChangeHeightDuringScroll) {
            return
        }
        val lm = linearLayoutManager ?: return
        // With full-width pages, extent is one page width and offset is the total scrolled pixels,
        // so offset / extent is the left page index.
        val offset = computeHorizontalScrollOffset()
        val extent = computeHorizontalScrollExtent()
        val totalPages = adapter?.itemCount ?: 0
        // Returns with no adapter, no pages or no laid-out width, which also avoids dividing by
        // zero.
        if (extent <= 0 || totalPages <= 0) return
        // 边界计算
        val leftPageIndex = (offset / extent).coerceIn(0, totalPages - 1)
        // Clamped so that on the last page left and right are the same page. Example: extent 1000,
        // offset 2300, 5 pages gives left 2 and right 3.
        val rightPageIndex = (leftPageIndex + 1).coerceIn(0, totalPages - 1)
        AppLogger.info(
            tag, "滑动中 offset:$offset leftPageIndex: $leftPageIndex rightPageIndex: $rightPageIndex"
        )
        // 当前进度
        val partialOffset = (offset % extent).toFloat() / extent
        // Progress past 0.5 counts as the right page. With offset 2300 progress is 0.3, so page 2;
        // with 2600 it is 0.6, so page 3.
        val tempPageIndex = if (partialOffset > 0.5f) rightPageIndex else leftPageIndex
        // currentPageIndex starts at 0, so nothing is reported until the drag first crosses into
        // page 1.
        if (tempPageIndex != currentPageIndex) {
            currentPageIndex = tempPageIndex
            AppLogger.info(tag, "过中线上报切换到第 $tempPageIndex 页")
            pageScrollListener?.onPageNumberChanged(tempPageIndex)
        }
        AppLogger.info(tag, "滑动中，process is $partialOffset")
        // A page with no cached height, or an adapter that is not an OuterAdapter, gives 0, so the
        // interpolation heads toward zero.
        val leftHeight = (adapter as? OuterAdapter<*,*,*>)?.getCachedPageHeight(leftPageIndex) ?: 0
        val rightHeight = (adapter as? OuterAdapter<*,*,*>)?.getCachedPageHeight(rightPageIndex) ?: 0
        AppLogger.info(tag, "滑动中 区间左高度 is $leftHeight")
        AppLogger.info(tag, "滑动中 区间右高度 is $rightHeight")
        // Linear blend: left 200, right 300 and progress 0.3 give 200 + 100 * 0.3 = 230.
        val newHeight = (leftHeight + (rightHeight - leftHeight) * partialOffset).toInt()
        AppLogger.info(tag, "滑动中 设置外层高度为 is $newHeight")
        // Both heights are Int, so the first test holds whenever the height changed; progress 0
        // means the list rests exactly on a page.
        if (abs(lastHeight - newHeight) >= 1 || partialOffset == 0f || partialOffset == 1f) {
            applyHeight(newHeight)
            lastHeight = newHeight
            // Marks the visible page views for re-measurement, so they are laid out again in the
            // pass the new layout params request.
            lm.findViewByPosition(leftPageIndex)?.forceLayout()
            if (leftPageIndex != rightPageIndex) {
                lm.findViewByPosition(rightPageIndex)?.forceLayout()
            }
        }
    }

    /**
     * Reassigning layoutParams asks for a new layout; nothing happens when the height is already
     * equal or the view has no layout params yet.
     */
    fun applyHeight(newHeight: Int) {
        layoutParams?.let { lp ->
            if (lp.height != newHeight) {
                lp.height = newHeight
                layoutParams = lp
            }
        }
    }

    /**
     * 外层数据Adapter统一处理
     * 同时控制内部每页item排版数据的显示
     */
    abstract class OuterAdapter<T, VH : OuterAdapter.OuterViewHolder<T, IA>, IA : InnerAdapter<T>>(
        var rowCount: Int = 2,
        var columnCount: Int = 5
    ) : RecyclerView.Adapter<VH>() {
        /**
         * Log tag built from the runtime subclass name.
         */
        private val TAG = KING_KONG_TAG + this::class.simpleName
        /**
         * Filled only in onBindViewHolder, so a page has an entry only after it has been bound at
         * least once.
         */
        private val pageHeightCache = SparseIntArray()          // key = pageIndex, value = 实测 px
        /**
         * setData keeps the caller's list reference; it is not copied.
         */
        private var mAllData: List<T> = arrayListOf()
        private var mInnerItemClickListener: OnItemClickListener<T>? = null
        private var mInnerItemExposeListener: OnItemExposeListener<T>? = null

        /**
         * 子页 item 样式类型
         */
        private var mStyleType: Int = KingKongModel.KingKongStyle.ORIGINAL_STYLE.styleValue
        /**
         * Never 0 or negative, so the page-count and slicing divisions cannot divide by zero.
         */
        private val pageSize
            get() = (rowCount * columnCount).let { if (it <= 0) 1 else it }

        fun clearPageHeightCache() {
            pageHeightCache.clear()
        }
        /**
         * Missing pages and stored zeros both come back as 0, with a warning logged.
         */
        fun getCachedPageHeight(pageIndex: Int): Int {
            val h = pageHeightCache.get(pageIndex, 0)
            if (h==0) {
                AppLogger.warn(TAG, "获取的高度是0")
                return 0
            } else return h
        }

        /**
         * One outer item per page.
         */
        override fun getItemCount(): Int {
            return pageCount
        }

        /**
         * Returns 2 only when rowCount is 2 and the style is not single-and-double line; every
         * other case, including rowCount above 2, returns 1.
         */
        val lineNum: Int get() {
            return if (rowCount == 1) {
                1
            } else if (rowCount == 2 && mStyleType != KingKongModel.KingKongStyle.PAGE_SCROLL_STYLE_SINGLE_AND_DOUBLE_LINE.styleValue) {
                2
            } else 1
        }

        /**
         * Single-and-double style: the first page holds columnCount items and the rest hold
         * pageSize. With 23 items, 5 columns and 2 rows that is (23-5+9)/10+1 = 3 pages of 5, 10
         * and 8. Otherwise it is a ceiling division: (23+9)/10 = 3 pages of 10, 10 and 3.
         */
        val pageCount: Int get() {
            return if (mAllData.isEmpty()) {
                0
            } else if (mStyleType == KingKongModel.KingKongStyle.PAGE_SCROLL_STYLE_SINGLE_AND_DOUBLE_LINE.styleValue && rowCount > 1 && pageSize > 0) {
                (mAllData.size - columnCount + pageSize - 1) / pageSize + 1
            } else {
                (mAllData.size + pageSize - 1) / pageSize
            }
        }

        /**
         * 根据 position 返回该页的数据
         *
         * @param position Int
         * @return List<T>? 当前更改子页数据
         */
        fun getPageDataByPosition(position: Int): List<T>? {
            // After a one-row first page, later pages start columnCount*(rowCount-1) items earlier
            // than position*pageSize would place them, which closes the gap the short first page
            // leaves.
            val offset = if (mStyleType == KingKongModel.KingKongStyle.PAGE_SCROLL_STYLE_SINGLE_AND_DOUBLE_LINE.styleValue && rowCount > 1 && position > 0) {
                // 为了填充双行，需要偏移单行个数
                columnCount * (rowCount - 1)
            } else {
                0
            }
            // The first page in the single-and-double style takes only one row of items.
            val takeSize  = if (mStyleType == KingKongModel.KingKongStyle.PAGE_SCROLL_STYLE_SINGLE_AND_DOUBLE_LINE.styleValue && rowCount > 1 && position == 0) {
                columnCount
            } else {
                pageSize
            }
            // With 5 columns and 2 rows, page 0 covers 0 to 5, page 1 covers 10-5=5 to 15, and
            // page 2 covers 15 to 23 when there are 23 items.
            val fromIndex = position * takeSize-offset
            val toIndex = minOf(fromIndex + takeSize, mAllData.size)
            // A position past the data makes fromIndex exceed toIndex, so the method returns null.
            return if (fromIndex <= toIndex) mAllData.subList(
                fromIndex, toIndex
            ) else null
        }

        /**
         * Does not notify the adapter or clear pageHeightCache; heights cached for the old data
         * stay until clearPageHeightCache runs.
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

        /**
         * Slices the page the same way getPageDataByPosition does, and also passes takeSize and
         * offset so the holder can turn page positions into absolute ones.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val offset = if (mStyleType == KingKongModel.KingKongStyle.PAGE_SCROLL_STYLE_SINGLE_AND_DOUBLE_LINE.styleValue && rowCount > 1 && position > 0) {
                // 为了填充双行，需要偏移单行个数
                columnCount * (rowCount - 1)
            } else {
                0
            }
            val takeSize  = if (mStyleType == KingKongModel.KingKongStyle.PAGE_SCROLL_STYLE_SINGLE_AND_DOUBLE_LINE.styleValue && rowCount > 1 && position == 0) {
                columnCount
            } else {
                pageSize
            }
            val fromIndex = position * takeSize-offset
            val toIndex = minOf(fromIndex + takeSize, mAllData.size)
            if (fromIndex <= toIndex) {
                holder.bind(
                    mStyleType,
                    position, mAllData.subList(fromIndex, toIndex),
                    takeSize, offset, columnCount,
                    mInnerItemClickListener, mInnerItemExposeListener
                )
                //缓存高度
                val realH = holder.innerRecyclerView.getFullExpectedHeight()
                // Only positive heights are stored, so a page that measured 0 keeps any earlier
                // cached value.
                if (realH > 0) {
                    pageHeightCache.put(position, realH)
                }
                // The inner view keeps the larger of its old and new limits, so a shorter rebind
                // does not lower it.
                holder.innerRecyclerView.updateMaxConstraintHeight(realH)  // 会用较大
            }
        }

        /**
         * viewType is ignored; every page uses the one holder type the subclass builds.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val context = parent.context
            val vh = createOuterViewHolder(context)
            return vh
        }

        abstract fun createOuterViewHolder(context: Context): VH


        /**
         * ViewHolder
         *
         * @property innerRecyclerView InnerRecyclerView
         */
        abstract class OuterViewHolder<T, IA : InnerAdapter<T>>(val innerRecyclerView: InnerRecyclerView) :
            RecyclerView.ViewHolder(innerRecyclerView) {
            private val TAG = KING_KONG_TAG + this::class.simpleName

            /**
             * Each bind installs a new GridLayoutManager and inner adapter, so a recycled holder
             * keeps nothing from its previous page.
             */
            fun bind(
                style: Int,
                curPageIndex: Int,
                curPageData: List<T>,
                pageSize: Int,
                reviseNumber: Int,
                columns: Int = 5,
                itemClickListener: OnItemClickListener<T>? = null,
                itemExposeListener: OnItemExposeListener<T>? = null
            ) {
                AppLogger.info(TAG, "外层开始绑定第${curPageIndex} 页")

                innerRecyclerView.setStyle(style)
                // Tags the inner view with its page index.
                innerRecyclerView.tag = curPageIndex
                innerRecyclerView.layoutManager =
                    GridLayoutManager(innerRecyclerView.context, columns, GridLayoutManager.VERTICAL, false)
                val adapter = createInnerAdapter(
                    curPageData,
                    itemClickListener
                )
                // Absolute index = page * page size - offset + position. Page 2 with size 10,
                // offset 5 and position 3 gives 18, which is data[15 + 3]. Page 0 has size 5 and
                // offset 0, so index equals position.
                adapter.setOnVHItemClickListener(object : InnerAdapter.OnInnerItemClickListener<T> {
                    override fun onItemClick(itemModel: T?, position: Int, clickType: Int) {
                        //计算绝对位置 = 当前页 * 页面最大显示数 - 修正数 + 页面显示的第n个
                        val absolutePosition = curPageIndex * pageSize- reviseNumber + position
                        itemClickListener?.onInnerItemClick(
                            itemModel, absolutePosition, clickType
                        )
                    }

                })
                // Exposure positions use the same page-to-absolute mapping as clicks.
                adapter.setOnVHItemExposeListener(object : InnerAdapter.OnInnerItemExposeListener<T> {
                    override fun onItemRealExpose(itemModel: T?, position: Int, exposureType: Int) {
                        val absolutePosition = curPageIndex * pageSize - reviseNumber + position
                        itemExposeListener?.onInnerItemRealExpose(itemModel, absolutePosition, exposureType)
                    }

                })
                // The adapter is attached only after both translating listeners are set.
                innerRecyclerView.adapter = adapter
            }
            /**
             * Receives the outer, untranslated click listener; the translating wrapper is
             * installed separately through setOnVHItemClickListener.
             */
            abstract fun createInnerAdapter(
                adapterData: List<T>,
                itemClickListener: OnItemClickListener<T>? = null
            ): IA

        }

        /**
         * Receives clicks with the position already translated to an index in the full data list.
         */
        interface OnItemClickListener<in T> {
            fun onInnerItemClick(
                itemModel: T?,
                absolutePosition: Int,
                clickType: Int = 0
            )
        }

        interface OnItemExposeListener<in T> {
            /**
             * 外部曝光事件接收, 将数据抛出外部
             *
             * @param itemModel T?
             * @param absolutePosition Int
             * @param exposureType Int
             */
            fun onInnerItemRealExpose(
                itemModel: T?, absolutePosition: Int, exposureType: Int = 0
            )
        }
    }


    /**
     * 内层中间数据控件管理
     */
    class InnerRecyclerView : RecyclerView {

        private val TAG = KING_KONG_TAG + InnerRecyclerView::class.simpleName
        private var mStyleType: Int = KingKongModel.KingKongStyle.ORIGINAL_STYLE.styleValue

        // ① 外部给的最大高度（动态算出）
        private var mMaxConstraintHeight = 0
        /**
         * Updated only by getAllItemTotalHeight, and returned as-is by getLastAllItemTotalHeight.
         */
        private var mLastAllItemHeight = 0

        constructor(context: Context) : this(context, null)

        constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

        constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
            context, attrs, defStyle
        )

        private fun modeToString(mode: Int): String {
            return when (mode) {
                MeasureSpec.EXACTLY -> "EXACTLY"
                MeasureSpec.AT_MOST -> "AT_MOST"
                MeasureSpec.UNSPECIFIED -> "UNSPECIFIED"
                else -> "UNKNOWN"
            }
        }

        /**
         * Only logs the bounds, then lays out as usual.
         */
        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            AppLogger.info(
                TAG,
                "【Inner RV】onLayout: changed=$changed, l=$l, t=$t, r=$r, b=$b, childCount=$childCount"
            )
            super.onLayout(changed, l, t, r, b)
        }

        /**
         * 在父容器设置的时候设置子页内部样式
         *
         * @param style Int 样式类型
         */
        fun setStyle(style: Int) {
            this.mStyleType = style
        }

        fun updateMaxConstraintHeight(h: Int) {
            // The limit only grows: 200 followed by 150 keeps 200. A layout is still requested,
            // because 150 differs from the stored value.
            if (h > 0 && h != mMaxConstraintHeight) {
                mMaxConstraintHeight = maxOf(mMaxConstraintHeight, h)
                requestLayout()                             // 新高度要参与下一轮 measure
            }
        }

        /**
         * 计算并记录全部item的总高度（含 Item Decoration 行间距）
         *
         * @return Int 当前Adapter可以填充的高度
         */
        fun getAllItemTotalHeight(): Int {
            // Same as getFullExpectedHeight, but also records the value for
            // getLastAllItemTotalHeight.
            val height = getFullExpectedHeight()
            mLastAllItemHeight = height
            return mLastAllItemHeight
        }

        fun getFullExpectedHeight(): Int {
            // Returns 0 without an InnerAdapter; a missing GridLayoutManager falls back to 5
            // columns.
            val adapter = adapter as? InnerAdapter<*> ?: return 0
            val columnCount = (layoutManager as? GridLayoutManager)?.spanCount ?: 5
            // 获取行距
            val lineSpacing = if (itemDecorationCount > 0) {
                // Only the first decoration is checked, and it supplies the row spacing only if it
                // implements LineSpacingImpl.
                val itemDecoration = getItemDecorationAt(0)
                // 仅在 itemDecoration 实现了 LineSpacingImpl 时可用
                if (itemDecoration is LineSpacingImpl) {
                    itemDecoration.getLineSpacing()
                } else 0
            } else 0
            val measuredHeight = adapter.getMeasuredContentHeight(columnCount, lineSpacing, context)
            // Adds vertical padding so the result is the full height the view needs.
            return measuredHeight + paddingTop + paddingBottom
        }
        fun getLastAllItemTotalHeight(): Int {
            return mLastAllItemHeight
        }

        abstract class InnerAdapter<T> :
            Adapter<InnerAdapter.InnerViewHolder<T>>() {
            /**
             * Item count and height measurement both read this list.
             */
            var data: List<T> = arrayListOf()
            var scopeContext: ScopeContext? = null
            var mItemClickListener: OnInnerItemClickListener<T>? = null
            var mItemExposeListener: OnInnerItemExposeListener<T>? = null

            fun setOnVHItemClickListener(listener: OnInnerItemClickListener<T>?) {
                this.mItemClickListener = listener
            }

            fun setOnVHItemExposeListener(listener: OnInnerItemExposeListener<T>?) {
                this.mItemExposeListener = listener
            }

            override fun getItemCount(): Int {
                return data.size
            }

            /**
             * Defaults to 0; a subclass that does not override it gets content height of only the
             * 1dp that getMeasuredContentHeight adds.
             */
            open fun getItemHeightByType(
                data: T,
                context: Context,
                columnCount: Int = 5
            ): Int {
                return 0
            }

            /**
             * 这里算的是预期内容高度：每行取该行item的最大高度累加，再加上行间距
             *
             * @param columnCount Int 每一行列数，列数每一行是不可变的
             * @param lineSpace Int
             * @param context Context
             * @return Int
             */
            fun getMeasuredContentHeight(columnCount: Int, lineSpace: Int, context: Context): Int {
                val data = data ?: return 0
                //每一页item的行数
                val rowNums = (data.size + columnCount - 1) / columnCount
                // Row count is a ceiling division; 7 items in 5 columns make 2 rows.
                var totalHeight = 0
                for (rowIndex in 0 until rowNums) {
                    val startRow = rowIndex * columnCount
                    val itemHeights = mutableListOf<Int>()
                    for (col in 0 until columnCount) {
                        val itemIndex = startRow + col
                        // getOrNull leaves the missing cells of a partial last row out.
                        val item = data.getOrNull(itemIndex)
                        if (item != null) {
                            itemHeights.add( getItemHeightByType(item, context, columnCount))
                        }
                    }
                    // A row with no items adds 0.
                    val rowHeight = itemHeights.maxOrNull() ?: 0
                    totalHeight += rowHeight
                }
                // 添加行间距 * 行数-1
                if (rowNums > 1) {
                    // Rows 80 and 90 high with lineSpace 12 give 80 + 90 + 12 = 182.
                    totalHeight += lineSpace * (rowNums - 1)
                }
                // Adds one dp rounded down, such as 3px at density 3, which turns 182 into 185.
                return totalHeight + (1f * context.resources.displayMetrics.density).toInt()
            }

            /**
             * The base holder for an inner page item; subclasses bind the item data and may
             * override onClick.
             */
            abstract class InnerViewHolder<T>(itemView: View) : ViewHolder(itemView) {

                /**
                 * 点击事件绑定, 采用多点击事件分发，保证其他后续ViewHolder实现定制
                 * @param data T?
                 */
                open fun onClick(data: T?) {

                }
                /**
                 *绑定数据，初始化
                 * @param data T?
                 * @param position Int
                 * @param itemClickListener OnInnerItemClickListener<T>?
                 */
                abstract fun bindData(data: T?, position: Int, itemClickListener: OnInnerItemClickListener<T>? = null)

            }

            /**
             * Reports clicks with the position inside one page; OuterViewHolder.bind wraps it to
             * produce absolute positions.
             */
            interface OnInnerItemClickListener<T> {
                fun onItemClick(itemModel: T?, position: Int, clickType: Int = 0)
            }

            /**
             * Reports exposure with the position inside one page, translated the same way as
             * clicks.
             */
            interface OnInnerItemExposeListener<T> {
                /**
                 * 注册曝光监听，抛出曝光事件
                 *
                 * @param itemModel T? 点击/业务数据包，
                 * 注：都抛出来让外部决定做什么
                 * @param position Int index用来定位第几个
                 * @param exposureType Int 曝光类型
                 */
                fun onItemRealExpose(itemModel: T?, position: Int, exposureType: Int = 0)
            }
        }
    }

    /**
     * 定义外部监听滑动的监听接口
     */
    interface OnPageScrollListener {
        /**
         * 翻页滑动时，不区分左页还是右页，
         * 以中线判断当前属于哪一页
         * @param newPageNumber 新的页码
         */
        fun onPageNumberChanged(newPageNumber: Int)
    }

    /**
     * 提供行间距的接口
     */
    interface LineSpacingImpl {
        /**
         * Read only from the inner view's first item decoration.
         */
        fun getLineSpacing(): Int
    }
}
