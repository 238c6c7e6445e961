/*
 * Shows a home-page card whose JSON data becomes a list of message labels in a vertical
 * RecyclerView, one page at a time. The RecyclerView snaps to each label and moves on to the next
 * every three seconds while the card is attached and the home page is visible. onBindCardData
 * resets per-bind state, parses the labels and adds an attach listener. setupSlip then builds the
 * scroller, badge, adapter, scroll listener and click handler. Last, ensureAutoScrollTask creates
 * the shared Runnable, which reposts itself through startAutoScroll. Exposures and clicks are
 * reported through HomeV4TracerManager and WalletHomePageModel.reportCounter, and needShow decides
 * whether the card appears at all.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.message

import android.graphics.Color
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.didi.payment.base.utils.GlideUtils
import com.didi.payment.base.utils.WalletApolloUtil
import com.didi.payment.base.utils.ktx.GsonKtx
import com.didi.payment.base.widget.click
import com.didi.payment.home.R
import com.didi.payment.wallet.global.wallet.view.view.WalletHomePageModel
import com.didi.payment.wallet.global.wallet.view.view.home.common.HomeItemViewHolder
import com.didi.payment.wallet.global.wallet.view.view.home.common.HomeScrollContentAdapter
import com.didi.payment.wallet.global.wallet.view.view.home.v2.popmgr.WHomePopChain
import com.didi.payment.wallet.global.wallet.view.view.home.v2.resp.MessageCounter
import com.didi.payment.wallet.global.wallet.view.view.home.v2.resp.MessageLabelEntry
import com.didi.payment.wallet.global.wallet.view.view.home.v2.resp.MessageSlipSection
import com.didi.payment.wallet.global.wallet.view.view.home.v4.HomeV4TracerManager
import com.didi.payment.wallet.global.wallet.view.view.home.v4.content.getJsonArrayByKey
import com.didi.payment.wallet.global.wallet.view.view.home.v4.content.getStringByKey
import com.didi.payment.wallet.global.wallet.view.view.home.v4.content.HomeBinderV4
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.CardInfo
import com.didi.payment.wallet.global.wallet.view.view.home.v4.resp.RegionInfo
import com.didi.payment.wallet.global.wallet.view.view.home.v4.util.MessageTracker
import com.didi.payment.wallet_ui.dp2px
import com.didi.payment.wallet_ui.dp2pxInt
import com.didi.payment.wallet_ui.withCardBg
import com.didi.payment.web.WebUrlDispatcher
import com.didi.sdk.util.UiThreadHandler
import com.didiglobal.fintech.foundation.log.FntLog

/**
 * 首页消息卡片
 */
class MessageSlipBinder : HomeBinderV4<CardInfo>() {

    /** 自动轮播任务 */
    private var autoScrollTask: java.lang.Runnable? = null
    /** 自定义滚动速度的 SmoothScroller */
    private lateinit var smoothScroller: LinearSmoothScroller

    /** 滚动监听器 */
    private var scrollListener: androidx.recyclerview.widget.RecyclerView.OnScrollListener? = null

    /** 挂载状态监听器 */
    private var attachListener: View.OnAttachStateChangeListener? = null

    /** 右侧箭头图标 */
    private var rightIconView: ImageView? = null
    /** 标签集合 */
    private var labels: List<MessageLabelEntry>? = null
    /** 当前轮播下标 */
    private var currentIndex = 0
    /** 已上报的消息ID集合 */
    private var shownMessageIds: MutableSet<String> = mutableSetOf()

    /** 首页消息卡片埋点统计 */
    private lateinit var messageTracker: MessageTracker
    /** 消息列表 */
    private lateinit var recyclerView: RecyclerView
    /** 首页信息卡片组件 */
    private lateinit var holder: HomeItemViewHolder<CardInfo, HomeScrollContentAdapter<CardInfo>>
    /** 首页数据模型 */
    private lateinit var model: WalletHomePageModel

    /** 自动轮播间隔（毫秒） */
    private val autoScrollDelay = 3000L
    /** 滚动速度 */
    private val scrollSpeed = 500f

    override fun getItemTopMargin(): Int {
        return 0
    }

    override fun getItemBottomMargin(): Int {
        return dp2pxInt(10f)
    }

    override fun transCardInfo(cardInfo: CardInfo?): CardInfo? = cardInfo

    override fun getContentView(
        parent: ViewGroup,
        viewType: Int,
        inflater: LayoutInflater
    ): View {
        val view =
            inflater.inflate(R.layout.wallet_v_home_message_slip, parent, false)
        view.withCardBg(
            dp2px(20f),
            Color.WHITE,
            dp2px(30f),
            Color.parseColor("#E6E6E6"),
            dp2pxInt(5f)
        )
        return view
    }


    /** 创建自定义 SmoothScroller */
    private fun createSmoothScroller(): LinearSmoothScroller {
        return object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // Milliseconds per pixel: at 440 dpi each pixel takes 500 / 440 ≈ 1.14 ms, so one
                // label-height slide is slow and visible.
                return scrollSpeed / displayMetrics.densityDpi
            }
        }
    }

    override fun onBindCardData(
        holder: HomeItemViewHolder<CardInfo, HomeScrollContentAdapter<CardInfo>>,
        cardInfo: CardInfo?,
        position: Int,
        adapter: HomeScrollContentAdapter<CardInfo>
    ) {
        // Removes the listener from the previously bound holder, so it must run before this.holder
        // is replaced; attachListener is non-null only once a holder has been assigned.
        attachListener?.let { this.holder.itemView.removeOnAttachStateChangeListener(it) }
        attachListener = null
        this.holder = holder
        // Without the list view there is nothing to rotate, so pending rotation is cancelled and
        // binding stops before any parsing.
        this.recyclerView =
            holder.getView(R.id.msgRecyclerView) as? RecyclerView ?: run {
                stopAutoScroll()
                return
            }


        // Malformed or missing data yields null, which falls into the empty-labels branch below.
        val slipSection =
            try {
                val data = cardInfo?.data
                if (data != null) GsonKtx.gson.fromJson(data, MessageSlipSection::class.java)
                else null
            } catch (e: Exception) {
                null
            }
        labels = slipSection?.labels

        // With no labels the old rotation is stopped and a fresh adapter replaces the old one;
        // returning here skips the attach listener, so no auto scroll restarts.
        if (labels.isNullOrEmpty()) {
            stopAutoScroll()
            recyclerView.adapter = MessageLabelAdapter { /* 不支持点击 */ }
            return
        }

        this.model = WalletHomePageModel(holder.itemView.context)
        // Cleared on each bind so every label's first exposure after a rebind is counted again.
        shownMessageIds = mutableSetOf()
        messageTracker = MessageTracker().apply {
            // Remote config with defaults; report_interval is given in seconds, so the default 20
            // becomes 20000 ms.
            threshold =
                WalletApolloUtil.getParam("fintech_mx_home_message_counter", "cache_threshold", 1)
            pollingInterval =
                WalletApolloUtil.getParam("fintech_mx_home_message_counter", "report_interval", 20) * 1000
        }
        // Rotation runs only while attached and only with two or more labels; detaching cancels
        // the pending step.
        val listener = object :
            View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                labels?.let {
                    if (it.size > 1) startAutoScroll()
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                stopAutoScroll()
            }
        }
        attachListener = listener
        this.holder.itemView.addOnAttachStateChangeListener(listener)

        setupSlip()

        // The Runnable is created after setup; until it exists, startAutoScroll and stopAutoScroll
        // do nothing.
        ensureAutoScrollTask()
    }

    private fun setupSlip() {
        smoothScroller = createSmoothScroller()
        currentIndex = 0
        // Index 0 is reported here because the scroll listener only reports when scrolling
        // settles, and the first label is shown without any scroll.
        trackLabelExposure(0)
        updateSuffixIcon(currentIndex)

        updateCountBadge()
        setupRecyclerView()
        bindClickListener()
    }


    private fun findCurrentPosition(): Int? {
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return null
        val labels = labels ?: return null
        val firstVisible = lm.findFirstCompletelyVisibleItemPosition()
        // Maps the adapter position into the label range; when no item is fully visible this gives
        // -1 (-1 % 3 == -1), which callers either reject or look up as null.
        return firstVisible % labels.size
    }


    private fun handleLabelClick(item: MessageLabelEntry?) {
        // A label without a link still gets the click trace and the counter report.
        if (item?.linkUrl != null) {
            WebUrlDispatcher.dispatcher(holder.itemView.context, item.linkUrl)
        }
        HomeV4TracerManager.trackHomeMsgBarCK(item?.logData)
        val counter = MessageCounter()
        // Clicks are counted with type 2; exposures pass 1 to MessageTracker.
        counter.countType = 2
        counter.identifierMap = item?.identifierMap
        model.reportCounter(mutableListOf(counter))
    }


    private fun bindClickListener() {
        // The whole card is clickable and acts on whichever label is currently snapped into view.
        holder.itemView.click {
            val idx = findCurrentPosition() ?: return@click
            val currentLabel = labels?.getOrNull(idx)
            handleLabelClick(currentLabel)
        }
    }


    private fun updateCountBadge() {
        val labels = labels ?: return
        val tvCount = R.id.tv_msg_count
        // The badge shows the total label count, e.g. "3" for three labels, and is hidden for a
        // single label.
        if (labels.size > 1) {
            holder.setVisible(tvCount)
            holder.setText(tvCount, labels.size.toString())
        } else {
            holder.setGone(tvCount)
        }
    }


    private fun setupRecyclerView() {
        // The layout manager is created once and reused across rebinds.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(
                holder.itemView.context,
                LinearLayoutManager.VERTICAL, false
            )
        }

        // PagerSnapHelper.attachToRecyclerView throws if the view already has a fling listener,
        // which a helper from an earlier bind would have left behind.
        recyclerView.onFlingListener = null
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(recyclerView)

        val adapter = MessageLabelAdapter { item ->
            handleLabelClick(item)
        }
        adapter.updateData(labels)

        recyclerView.adapter = adapter

        val rv = recyclerView
        // Posted so the jump to the first label happens after layout, keeping the list in step
        // with currentIndex reset to 0.
        rv.post {
            rv.scrollToPosition(0)
        }

        setupScrollListener()
    }

    private fun setupScrollListener() {
        // Drops the listener from the previous bind so that rebinding does not stack duplicate
        // callbacks.
        scrollListener?.let {
            recyclerView.removeOnScrollListener(it)
        }
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                super.onScrollStateChanged(rv, newState)
                // Only a settled position counts, so each label is reported once per landing,
                // whether a swipe or auto scroll brought it there.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val newPos = findCurrentPosition() ?: return
                    if (newPos >= 0) currentIndex = newPos
                    updateSuffixIcon(newPos)
                    trackLabelExposure(newPos)
                }
            }
        }
        recyclerView.addOnScrollListener(scrollListener!!)
    }


    fun startAutoScroll() {
        autoScrollTask?.let {
            try {
                // Removing first keeps at most one pending step, so repeated attach events or
                // reschedules do not speed up rotation.
                UiThreadHandler.removeCallbacks(it)
                UiThreadHandler.postDelayed(it, autoScrollDelay)
            } catch (e: Exception) {
                FntLog.e("MessageSlipBinder", "Failed to start auto scroll: ${e.message}")
            }
        }
    }

    fun stopAutoScroll() {
        autoScrollTask?.let {
            try {
                UiThreadHandler.removeCallbacks(it)
            } catch (e: Exception) {
                FntLog.e("MessageSlipBinder", "Failed to stop auto scroll: ${e.message}")
            }
        }
    }

    private fun trackLabelExposure(index: Int?) {
        // The view-level trace fires on every landing, but the counter fires only on the first
        // sighting of a message id per bind.
        index ?: return
        val labelEntry = labels?.getOrNull(index) ?: return
        HomeV4TracerManager.trackHomeMsgBarSW(labelEntry.logData)
        labelEntry.messageId?.let { id ->
            if (shownMessageIds.add(id)) {
                messageTracker.trackMessage(1, labelEntry) { counterList ->
                    model.reportCounter(counterList)
                }
            }
        }
    }

    private fun updateSuffixIcon(index: Int) {
        val labels = labels ?: return
        val entry = labels.getOrNull(index) ?: return
        rightIconView = holder.getView(R.id.iv_right_icon) as? ImageView
        rightIconView?.run {
            if (entry.suffixIconUrl.isNullOrEmpty()) {
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // between labels.
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
                GlideUtils.with2load2into(context, entry.suffixIconUrl, this)
            }
        }
    }

    /** 确保计时任务存在 */
    private fun ensureAutoScrollTask() {
        if (autoScrollTask == null) {
            // Captures this binder and is created once per binder instance, so it survives rebinds
            // and always scrolls the currently bound list.
            autoScrollTask = Runnable { scrollToNextLabel(this) }
        }
    }

    companion object {

        /** 显示逻辑 */
        fun needShow(regionInfo: RegionInfo?): Boolean {
            // True only when the first card of type messageSlipCard has a non-empty labels array
            // whose first element has a non-empty messageId; every other case stays false.
            var result = false
            regionInfo?.info?.find { it?.type == "messageSlipCard" }
                ?.let { cardInfo ->
                    val jsonObject = cardInfo.data ?: return result
                    val jsonArray = getJsonArrayByKey(
                        jsonObject,
                        "labels"
                    )

                    // Only the first label is checked; later labels may lack a messageId without
                    // hiding the card.
                    result = jsonArray?.takeIf { it.size() > 0 }?.get(0)?.let {
                        val labelId = getStringByKey(
                            it.asJsonObject,
                            "messageId"
                        )
                        !TextUtils.isEmpty(labelId)
                    } ?: return result
                }
            return result
        }

        /** 滚动至下一项 */
        private fun scrollToNextLabel(binder: MessageSlipBinder) {
            val adapter = binder.recyclerView.adapter as? MessageLabelAdapter ?: return
            val itemCount = adapter.itemCount
            if (itemCount <= 1) return
            // When the card is hidden or the wallet home is not visible, the step returns without
            // rescheduling, so rotation stays stopped until the next attach event starts it.
            if (binder.holder.itemView.isShown && WHomePopChain.walletHomeVisible()) {
                // Wraps around: with 3 items, index 2 advances to 0.
                binder.currentIndex = (binder.currentIndex + 1) % itemCount
                // The same scroller is reused with a new target each time, and it starts scrolling
                // from wherever the list currently is.
                binder.smoothScroller.targetPosition = binder.currentIndex
                binder.recyclerView.layoutManager?.startSmoothScroll(binder.smoothScroller)
                // Reschedules the next step only after a scroll was actually started.
                binder.labels?.let {
                    if (it.size > 1) binder.startAutoScroll()
                }
            }
        }
    }
}
