/*
 * A horizontal carousel of dish cards that advances by itself on a main-thread timer and pauses
 * while the user touches it. bindData stops playback, stores the list, callbacks and intervals,
 * resets the layout manager and recycler view, binds the items and adapter, then restarts the
 * timer. One reusable playbackRunnable reposts itself every playbackInterval. A touch-down cancels
 * it, and a touch-up snaps to the nearest card and queues a one-shot resumeRunnable after
 * pauseInterval. Attach, detach and visibility changes restart or pause the same runnables, and
 * every tick checks the shared flags isLoopEnabled and isTouching.
 */
package com.didi.soda.home.topgun.widget.mixtopic

import reporting.ExceptionReporter
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import kotlin.math.abs

/**
 * A vertical LinearLayout whose only child is the LoopRecyclerView built in initViews.
 */
class HomeMixTopicDishesLoopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var recyclerView: LoopRecyclerView
    private lateinit var layoutManager: InfiniteLoopLayoutManager
    private lateinit var adapter: DishesAdapter
    /**
     * Created once in schedulePlayback and reused, so handler.removeCallbacks with this instance
     * cancels every pending tick of the loop.
     */
    private var playbackRunnable: Runnable? = null
    /**
     * A one-shot runnable that is replaced on every touch-up; clearResumeCallback cancels it and
     * sets it to null.
     */
    private var resumeRunnable: Runnable? = null
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; ticks, resume and snap all skip
     * scrolling while it is set.
     */
    private var isTouching = false
    private var isAttached = false
    private var isVisibleToUser = false
    private var isHorizontalDragging = false
    private var touchStartX = 0f
    private val handler = Handler(Looper.getMainLooper())
    private var touchSlop = 0

    /**
     * Set to false by stopPlayback and pausePlayback, and back to true by restartPlayback or a
     * fired resumeRunnable; playback ticks only scroll while it is true.
     */
    private var isLoopEnabled = true
    private var items = listOf<BusinessGoodsItemRvModel>()
    /**
     * Passed by value to LoopRecyclerView in initViews, so they must be set before initViews runs;
     * ItemMarginDecoration rereads itemRightMargin on every layout.
     */
    var itemWidth: Int
    var itemRightMargin: Int
    /**
     * Defaults; bindData replaces them only with positive values.
     */
    private var playbackInterval = 5000L
    private var pauseInterval = 3000L
    private var itemCallBack: ((BusinessGoodsItemRvModel, Boolean) -> Unit)? = null
    private var onMeasuredCallBack: ((Int) -> Unit)? = null

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        itemWidth = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_208)
        itemRightMargin = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_16)
        orientation = VERTICAL
        // Must follow the dimension lookups above, because initViews hands itemWidth and
        // itemRightMargin to the recycler view and layout manager.
        initViews()
        // Starts the tick loop before any data is bound; ticks do nothing until items holds more
        // than two entries, but they keep reposting.
        schedulePlayback()
    }

    /**
     * Null or empty input uses the default color. A string that Color.parseColor rejects, such as
     * "red1", throws, gets reported as expected, and also falls back to the default.
     */
    private fun setBackground(colorValue: String?) {
        val defaultStrokeColor = ResourceUtils.getColor(R.color.rf_color_v3_99_FFDD00_global_FEA32F)
        val strokeColor = try {
            if (!TextUtils.isEmpty(colorValue)) {
                Color.parseColor(colorValue)
            } else {
                defaultStrokeColor
            }
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
            ResourceUtils.getColor(R.color.rf_color_v3_99_FFDD00_global_FEA32F)
        }

        val drawable = ContextCompat.getDrawable(context, R.drawable.customer_bg_mix_topic_stroke_corner_with_padding)
        (drawable as? GradientDrawable)?.let {
            // Mutating first lets setColor change only this view's copy rather than the drawable
            // state shared by other users of the same resource.
            it.mutate()
            it.setColor(strokeColor)
            // If the resource is not a GradientDrawable, the current background stays unchanged.
            background = it
        }

    }

    fun bindData(
        bgColor: String?,
        list: List<BusinessGoodsItemRvModel>,
        callBack: (BusinessGoodsItemRvModel, Boolean) -> Unit,
        onMeasuredCallBack: ((Int) -> Unit)? = null,
        playbackInterval: Long,
        pauseInterval: Long,
    ) {
        // Cancels both runnables first, so no tick scrolls against stale indices while the list
        // and scroll state are being reset.
        pausePlayback()

        this.items = list
        this.itemCallBack = callBack
        this.onMeasuredCallBack = onMeasuredCallBack
        // A value of 0 or less keeps the previous interval; for example, passing 0 leaves the 5000
        // ms default.
        if (playbackInterval > 0) {
            this.playbackInterval = playbackInterval
        }
        if (pauseInterval > 0) {
            this.pauseInterval = pauseInterval
        }

        this.layoutManager.resetScrollState()

        recyclerView.reset()

        setBackground(bgColor)
        recyclerView.setOnMeasuredCallBack(onMeasuredCallBack)

        // The config flag chooses which binding path LoopRecyclerView uses; both get the same list
        // and callback.
        if (CustomerApolloUtil.getInstance().isEnabled()) {
            recyclerView.bindItemsV2(list, callBack)
        } else {
            recyclerView.bindItems(list, callBack)
        }
        // 更新适配器
        adapter.submitList(list, callBack, recyclerView.getMaxItemHeight(), recyclerView.getItemWidthPx())

        // 重新布局
        post { recyclerView.requestLayout() }

        // The first automatic advance after binding comes one full playbackInterval later.
        restartPlayback()
    }

    private fun initViews() {
        // 创建 RecyclerView
        recyclerView = LoopRecyclerView(context, itemWidth, itemRightMargin).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            isHorizontalScrollBarEnabled = false
            overScrollMode = OVER_SCROLL_NEVER

            // 使用自定义的无限循环 LayoutManager
            layoutManager = InfiniteLoopLayoutManager(2, itemRightMargin).apply {
                this@HomeMixTopicDishesLoopView.layoutManager = this
            }

            // 创建 adapter
            this@HomeMixTopicDishesLoopView.adapter = DishesAdapter()
            // Inside apply, this assigns the RecyclerView's own adapter property, using the
            // instance just stored in the outer field.
            adapter = this@HomeMixTopicDishesLoopView.adapter

            addItemDecoration(ItemMarginDecoration())
        }

        // 添加到布局
        addView(recyclerView)

        // 设置标准的触摸监听器用于监控滑动状态和控制播放开关
        initTouchListener()
    }

    private fun schedulePlayback() {
        playbackRunnable = Runnable {
            // The runnable always reposts itself even when it skips the scroll, so only
            // removeCallbacks ends the loop.
            if (isLoopEnabled && !isTouching && items.size > 2) {
                scrollToNextItem()
            }

            playbackRunnable?.let { handler.postDelayed(it, playbackInterval) }
        }
        handler.postDelayed(playbackRunnable!!, playbackInterval)
    }

    /**
     * Picks the next index and scrolls by the pixel distance the layout manager reports. With 5
     * items: 2 goes to 3, 3 goes to 4, and 4 wraps to 0.
     */
    private fun scrollToNextItem() {
        if (items.size <= 2) {
            return
        }

        // 获取当前的 position
        val currentPosition = layoutManager.getCurrentIndex()

        // 计算下一个目标位置
        val targetPosition = when (currentPosition) {
            items.size - 2, // 如果是倒数第二个item，跳到最后一个item
            -> {
                items.size - 1
            }

            items.size - 1 -> {
                // 如果已经是最后一个item，跳到第一个item
                0
            }

            else -> {
                currentPosition + 1
            }
        }

        val distance = layoutManager.calculateDistanceToIndex(targetPosition)
        // A zero distance means the target is already aligned, so no scroll is started.
        if (distance != 0) {
            recyclerView.smoothScrollBy(distance, 0)
        }
    }

    private fun initTouchListener() {
        // Only observes touches: both overrides return or call super, so the RecyclerView still
        // handles the scrolling gesture itself.
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchStartX = e.x
                        isHorizontalDragging = false
                        isTouching = true
                        // 停止自动播放
                        stopPlayback()
                        // 清除延时恢复
                        clearResumeCallback()
                        // Leaves the gesture open to scrolling ancestors until a horizontal drag
                        // is detected.
                        requestParentDisallowInterceptTouchEvent(false)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = abs(e.x - touchStartX)
                        // Horizontal dragging latches once the x travel exceeds the touch slop;
                        // for example, with a slop of 16 px, moving 20 px sets it and it stays set
                        // until release.
                        if (!isHorizontalDragging && dx > touchSlop) {
                            isHorizontalDragging = true
                        }
                        if (isHorizontalDragging) {
                            requestParentDisallowInterceptTouchEvent(true)
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        isTouching = false
                        isHorizontalDragging = false
                        // 滑动停止后自动对齐到最近的item
                        handler.postDelayed({
                            if (!isTouching) {

                                val snapDistance = layoutManager.calculateSnapOffset()
                                if (snapDistance != 0) {
                                    recyclerView.smoothScrollBy(snapDistance, 0)
                                }
                            }
                        }, 150)
                        schedulePlaybackResume()
                        // Releases the claim so ancestors can intercept gestures again.
                        requestParentDisallowInterceptTouchEvent(false)
                    }
                }
                return super.onInterceptTouchEvent(rv, e)
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                // 不需要在这里处理播放逻辑，已经在 onInterceptTouchEvent 中处理
                super.onTouchEvent(rv, e)
            }
        })
    }

    /**
     * Keeps at most one pending resume. Released at time t, it advances one card at t plus
     * pauseInterval, re-enables the loop, and the next regular tick follows one playbackInterval
     * later (3000 then 5000 ms with the defaults).
     */
    private fun schedulePlaybackResume() {
        clearResumeCallback()
        resumeRunnable = Runnable {
            if (!isTouching && items.size > 2) {
                scrollToNextItem()
            }

            isLoopEnabled = true
            playbackRunnable?.let { handler.postDelayed(it, playbackInterval) }
        }
        handler.postDelayed(resumeRunnable!!, pauseInterval)
    }

    private fun clearResumeCallback() {
        resumeRunnable?.let {
            handler.removeCallbacks(it)
        }
        resumeRunnable = null
    }

    private fun stopPlayback() {
        isLoopEnabled = false
        playbackRunnable?.let { handler.removeCallbacks(it) }
    }

    /**
     * Unlike stopPlayback, this also drops a pending resume, so nothing restarts the loop until
     * restartPlayback runs.
     */
    private fun pausePlayback() {
        stopPlayback()
        clearResumeCallback()
        isLoopEnabled = false
    }



    /**
     * Removing before posting ensures the same runnable is never queued twice, which would double
     * the advance rate.
     */
    private fun restartPlayback() {
        stopPlayback()
        clearResumeCallback()
        isLoopEnabled = true
        playbackRunnable?.let { handler.postDelayed(it, playbackInterval) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        // With no bound data there is nothing to play, so the loop stays stopped.
        if (items.isNotEmpty()) {
            restartPlayback()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isAttached = false
        pausePlayback()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 高度的计算和回调在 recyclerView 中处理
    }

    // 处理可见性变化
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        val visible = visibility == View.VISIBLE
        isVisibleToUser = visible


        // Being visible but detached also takes the pause branch.
        if (visible && isAttached) {
            // 变为可见状态，恢复自动播放
            if (items.isNotEmpty()) {
                // The restart is posted, so it runs after the current visibility dispatch
                // finishes.
                handler.post {
                    restartPlayback()
                }
            }
        } else {
            // 变为不可见状态，暂停自动播放
            pausePlayback()
        }
    }



    // 内部 Adapter 类
    private inner class DishesAdapter : RecyclerView.Adapter<DishesViewHolder>() {
        /**
         * The adapter's own copy of the list, replaced only by submitList.
         */
        private var items: List<BusinessGoodsItemRvModel> = emptyList()
        private var callBack: ((BusinessGoodsItemRvModel, Boolean) -> Unit)? = null
        private var itemWidthPx = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_208)
        private var maxItemHeight: Int = 0

        /**
         * Until a positive max height is known, cards use WRAP_CONTENT height; width always comes
         * from itemWidthPx.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DishesViewHolder {
            val dishItemView = HomeMixTopicDishItemView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    itemWidthPx,
                    if (maxItemHeight <= 0) RecyclerView.LayoutParams.WRAP_CONTENT else maxItemHeight
                )
            }
            return DishesViewHolder(dishItemView)
        }

        override fun onBindViewHolder(holder: DishesViewHolder, position: Int) {
            if (position < items.size) {
                holder.bind(items[position])
                // 统一设置所有item的高度
                if (maxItemHeight > 0) {
                    val layoutParams = holder.itemView.layoutParams
                    // Reassigns the layout params only when the height differs, which triggers a
                    // relayout just for views that need it.
                    if (layoutParams.height != maxItemHeight) {
                        layoutParams.height = maxItemHeight
                        holder.itemView.layoutParams = layoutParams
                    }
                }
            }
        }

        override fun getItemCount(): Int = items.size

        /**
         * notifyDataSetChanged rebinds every visible card, so new heights and widths apply to
         * recycled views too.
         */
        fun submitList(list: List<BusinessGoodsItemRvModel>, callback: ((BusinessGoodsItemRvModel, Boolean) -> Unit)?, maxHeight: Int, itemWidth: Int) {
            items = list
            callBack = callback
            maxItemHeight = maxHeight
            itemWidthPx = itemWidth
            notifyDataSetChanged()
        }
    }

    private inner class DishesViewHolder(private val dishItemView: HomeMixTopicDishItemView) : RecyclerView.ViewHolder(dishItemView) {
        fun bind(item: BusinessGoodsItemRvModel) {
            // Uses the outer view's itemCallBack, which bindData sets.
            dishItemView.setData(item, itemCallBack)
        }
    }

    // Item间距装饰器
    private inner class ItemMarginDecoration : RecyclerView.ItemDecoration() {
        /**
         * With 0 or 1 items there are no margins. With 2, only the first card gets a right margin.
         * With 3 or more, every card, the last included, gets itemRightMargin on the right.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            val position = parent.getChildAdapterPosition(view)
            val totalCount = state.itemCount

            // 水平布局
            outRect.apply {
                left = 0
                right = 0 // 清除默认间距
            }

            if (totalCount == 0 || totalCount == 1) return

            when (totalCount) {
                2 -> {
                    if (position == 0) { // 只对第一个item设置右边距
                        outRect.right = itemRightMargin
                    }
                }
                else -> {
                    outRect.right = itemRightMargin
                }
            }
        }

    }

    /**
     * With two items or fewer this returns at once, so ancestors keep normal interception.
     * Otherwise it walks up the parents, stopping after the first RecyclerView ancestor it
     * reaches.
     */
    private fun requestParentDisallowInterceptTouchEvent(disallow: Boolean) {
        if (items.size <= 2) {
            return
        }
        var parent = this.parent
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow)
            if (parent is RecyclerView) {
                break
            }
            parent = parent.parent
        }
    }
}
