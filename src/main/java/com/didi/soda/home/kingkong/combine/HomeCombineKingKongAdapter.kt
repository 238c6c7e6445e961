/*
 * Feeds a scrolling grid of KingKongItemPair cells. The outer adapter gives each outer item its
 * own InnerRecyclerView, and that item's view holder creates a HomeCombineKingKongInnerAdapter
 * that holds the item's pairs and the shared ScopeContext. The inner adapter inflates and binds
 * one cell per pair, where each cell shows an optional large entry and an optional sub entry. On
 * every bind it checks whether any pair has both entries, and the view holder then either
 * collapses or only blanks a missing half. Binding also starts ad and real-exposure tracking,
 * shows a dismissible tag whose last click time lives in TagStorage, and stores each cell's
 * measured height in a per-position cache.
 */
package com.didi.soda.home.kingkong.combine

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.go_design.R
import com.didi.soda.customer.ad.AdTrackManager
import com.didi.soda.customer.ad.AdTrackModel
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.TagEntity
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.helper.ExposureTracker
import com.didi.soda.home.manager.TagStorage
import com.didi.soda.home.topgun.widget.PageScrollStyleRecyclerView
import com.didi.soda.home.topgun.widget.PageScrollStyleRecyclerView.InnerRecyclerView
import com.didi.soda.home.topgun.widget.PageScrollStyleRecyclerView.InnerRecyclerView.InnerAdapter
import com.didi.soda.home.topgun.widget.PageScrollStyleRecyclerView.InnerRecyclerView.InnerAdapter.InnerViewHolder
import reporting.ExceptionReporter
import databinding.HomeKingKongItemBinding

/**
 * rowCount and columnCount go straight to OuterAdapter, while scopeContext is kept for every inner
 * adapter and view holder created below.
 */
class HomeCombineKingKongAdapter(rowCount: Int = 1, columnCount: Int = 5, @JvmField val scopeContext: ScopeContext) :
    PageScrollStyleRecyclerView.OuterAdapter<KingKongItemPair, HomeCombineKingKongAdapter.HomeCombineKingKongOuterViewHolder, HomeCombineKingKongAdapter.HomeCombineKingKongInnerAdapter>(rowCount, columnCount) {

    fun getScopeContext(): ScopeContext {
        return scopeContext
    }

    /**
     * Each outer item gets a fresh InnerRecyclerView that fills the width and wraps its height, so
     * the row height comes from its cells.
     */
    override fun createOuterViewHolder(context: Context): HomeCombineKingKongOuterViewHolder {
        val innerRecyclerView = PageScrollStyleRecyclerView.InnerRecyclerView(context)
        innerRecyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return HomeCombineKingKongOuterViewHolder(innerRecyclerView, scopeContext)
    }

    class HomeCombineKingKongOuterViewHolder(innerRecyclerView: InnerRecyclerView, val mScopeContext: ScopeContext) :
        PageScrollStyleRecyclerView.OuterAdapter.OuterViewHolder<KingKongItemPair, HomeCombineKingKongInnerAdapter>(innerRecyclerView) {

        /**
         * With nested scrolling off, the inner list takes no part in nested scroll dispatch with
         * the scrolling parents above it.
         */
        init {
            innerRecyclerView.isNestedScrollingEnabled = false
        }

        override fun createInnerAdapter(
            adapterData: List<KingKongItemPair>,
            itemClickListener: PageScrollStyleRecyclerView.OuterAdapter.OnItemClickListener<KingKongItemPair>?
        ): HomeCombineKingKongInnerAdapter {
            // setScopeContext has to run before the inner RecyclerView asks for view holders,
            // because onCreateViewHolder reads getScopeContext() and hands it to every
            // HomeCombineKingKongInnerViewHolder.
            return HomeCombineKingKongInnerAdapter().apply {
                data = adapterData
                scopeContext = mScopeContext
            }
        }
    }

    class HomeCombineKingKongInnerAdapter :
        InnerAdapter<KingKongItemPair>() {
        /**
         * The binding is inflated with attachToRoot false because RecyclerView attaches the item
         * view itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder<KingKongItemPair> {
            val itemViewBinding = HomeKingKongItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return HomeCombineKingKongInnerViewHolder(itemViewBinding, scopeContext)
        }

        override fun onBindViewHolder(holder: InnerViewHolder<KingKongItemPair>, position: Int) {
            // Every bind scans all of this adapter's pairs, and hasCombine becomes true when any
            // pair has both a largeModel and a subModel. return@forEach only ends the current
            // lambda call, so the scan still visits every pair.
            var hasCombine = false
            data.forEach {
                if (it?.kingKongItem != null && it.secondaryItem != null) {
                    hasCombine = true
                    return@forEach
                }
            }

            // The cast expects every element to be a KingKongItemPair. For example, pairs [(L,S),
            // (L,null)] give hasCombine true and type 1, while pairs [(L,null), (null,S)] give
            // type 0.
            val itemData = (data[position] as KingKongItemPair)
            (holder as HomeCombineKingKongInnerViewHolder).setType(if (hasCombine) 1 else 0)
            // Passes the base adapter's shared height cache, so the holder can store its measured
            // height under this position.
            holder.bindData(itemData, position, mViewHoldersHeightCacheMap, mItemClickListener)

            // Both trackers watch the same itemView with the same MIN_VISIBILITY_PERCENT threshold
            // but under different ids. The last argument of onItemRealExpose, 0 here, matches the
            // index that a click on the large entry reports.
            ExposureTracker.trackExposure(
                holder.itemView,
                EXPOSURE_HOME_KING_KONG_SID,
                null,
                MIN_VISIBILITY_PERCENT,
                false,
                null
            ) {
                mItemExposeListener?.onItemRealExpose(
                    itemData,
                    position,
                    0
                )
            }
            // This second tracker uses the other id and reports index 1, the same index that a
            // click on the sub entry uses.
            ExposureTracker.trackExposure(
                holder.itemView,
                EXPOSURE_HOME_SMALL_KING_KONG_SID,
                null,
                MIN_VISIBILITY_PERCENT,
                false,
                null
            ) {
                mItemExposeListener?.onItemRealExpose(
                    itemData,
                    position,
                    1
                )
            }
        }
    }

    /**
     * Binds one pair into the inflated item layout. A null mScopeContext only switches off ad
     * exposure tracking.
     */
    class HomeCombineKingKongInnerViewHolder(
        private val itemViewBinding: HomeKingKongItemBinding,
        val mScopeContext: ScopeContext?
    ) :
        InnerViewHolder<KingKongItemPair>(
            itemViewBinding.root
        ) {

        private val mRootView: ConstraintLayout = itemViewBinding.root
        private val mContext: Context? = mRootView.context

        private val mKingKongContainer = itemViewBinding.kingKongContainer
        val largeKingKongContainer = itemViewBinding.homeLargeKingKongContainer
        private val mLargeKingKongCircleBg = itemViewBinding.largeKingKongCircleBackground
        private val mLargeKingKongIv = itemViewBinding.largeKingKongIv
        private val mLargeKingKongTv = itemViewBinding.largeKingKongTv
        private val mLargeKingKongTag = itemViewBinding.largeKingKongItemTag
        val subKingKongContainer = itemViewBinding.homeSubKingKongContainer
        private val mSubKingKongIvContainer = itemViewBinding.subKingKongIvContainer
        private val mSubKingKongIv = itemViewBinding.subKingKongIv
        private val mSubKingKongTv = itemViewBinding.subKingKongTv

        /**
         * Holds 0 or 1, set by the inner adapter before each bind. A value of 1 means some pair in
         * the list has both entries, so a missing half keeps its space as INVISIBLE instead of
         * collapsing to GONE.
         */
        private var showType = 0

        private var mLayoutChangeListener: View.OnLayoutChangeListener? = null

        fun setType(t: Int) {
            showType = t
        }

        /**
         * Registers a layout listener on mKingKongContainer that caches the item height once
         * layout settles. The post defers the read until the current layout pass ends. If any
         * layout is still pending, or the height is 0, the runnable gives up and leaves the
         * listener in place for the next change. A stored height replaces any earlier one for the
         * same position.
         */
        private fun adjustContainerHeight(
            position: Int,
            vhHeightCacheMap: MutableMap<Int, Int>
        ) {
            val onLayoutChangeListener = object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    itemView.post {
                        if (mLayoutChangeListener !== this || itemView.isLayoutRequested || mKingKongContainer.isLayoutRequested) {
                            return@post
                        }
                        val height = itemView.height
                        if (height <= 0) {
                            return@post
                        }
                        vhHeightCacheMap[position] = height
                        mKingKongContainer.removeOnLayoutChangeListener(this)
                    }

                    // When the width did not change across this layout, the listener is removed at
                    // once, before the posted runnable runs. That runnable still executes and can
                    // still cache the height.
                    if ((right - left) == (oldRight - oldLeft)) {
                        mKingKongContainer.removeOnLayoutChangeListener(this)
                    }
                }
            }
            mLayoutChangeListener?.let { mKingKongContainer.removeOnLayoutChangeListener(it) }
            mLayoutChangeListener = onLayoutChangeListener
            // Adds a new listener object on every bind, and each one removes itself as described
            // above.
            mKingKongContainer.addOnLayoutChangeListener(onLayoutChangeListener)
        }

        override fun bindData(
            data: KingKongItemPair?,
            position: Int,
            vhHeightCacheMap: MutableMap<Int, Int>,
            listener: InnerAdapter.OnInnerItemClickListener<KingKongItemPair>?
        ) {
            // Returns without touching any view when data is null, when both halves are null, or
            // when the root has no context.
            if (data == null) {
                return
            }
            val largeModel = data.kingKongItem
            val subModel = data.secondaryItem

            if (largeModel == null && subModel == null) {
                return
            }

            if (mContext == null) {
                return
            }

            if (largeModel != null) {
                largeKingKongContainer.visibility = View.VISIBLE
                // Ad exposure tracking runs only for adType 2 when a scope is present. In every
                // other case the exposure state of the whole itemView is reset.
                if (largeModel?.adExt != null && largeModel?.adExt?.adType == 2 && mScopeContext != null){
                    val adModel = AdTrackModel("exposure", largeModel?.adExt?.adType.toString(), largeModel?.adExt?.relationId, largeModel?.recId)
                    AdTrackManager.getInstance().track(
                        largeKingKongContainer,
                        adModel,
                        ExposureTracker.withScope(mScopeContext)
                            .buildPath("homeHeader")
                    )
                } else{
                    ExposureTracker.removeTracking(itemView)
                }
                // A type of null or 3 shows no circle. Any other type draws an oval filled with
                // bgColor, or with go_color_yellow_1 when bgColor is missing or cannot be parsed.
                if (largeModel.type == null || largeModel.type == 3) {
                    mLargeKingKongCircleBg.visibility = View.GONE
                } else {
                    mLargeKingKongCircleBg.visibility = View.VISIBLE
                    val color = parseColor(largeModel.bgColor, R.color.go_color_yellow_1)
                    val drawable = GradientDrawable()
                    drawable.shape = GradientDrawable.OVAL
                    drawable.setColor(color)
                    mLargeKingKongCircleBg.background = drawable
                }
                mLargeKingKongTv.text = largeModel.title
                // The same placeholder drawable is shown while the image loads and again if
                // loading fails.
                FlyImageLoader.loadImage(mContext, largeModel.img).centerCrop()
                    .placeholder(com.didi.soda.customer.R.drawable.customer_skin_img_placeholder_x43)
                    .error(com.didi.soda.customer.R.drawable.customer_skin_img_placeholder_x43)
                    .into(mLargeKingKongIv)

                val tag = largeModel.tag
                var isShowTag = shouldShowTag(tag)
                if (isShowTag) {
                    mLargeKingKongTag.text = tag?.content
                    // INVISIBLE lets the tag be measured with its new text while it stays hidden
                    // until its width is checked below.
                    mLargeKingKongTag.visibility = View.INVISIBLE
                    val tagBg = mLargeKingKongTag.context.resources.getDrawable(com.didi.soda.customer.R.drawable.customer_tabbar_item_tag_bg).mutate()
                    if (tagBg is GradientDrawable) {
                        // An empty or missing backColor uses the rf red color. A string that
                        // Color.parseColor rejects is reported, and the drawable keeps the color
                        // it already had.
                        try {
                            val bgColor = tag?.backColor ?: ""
                            if (bgColor.isEmpty()) {
                                tagBg.setColor(ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_red1_1_a100))
                            } else {
                                tagBg.setColor(Color.parseColor(bgColor))
                            }
                        } catch (e: java.lang.Exception) {
                            ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                        }
                        mLargeKingKongTag.setBackground(tagBg)
                    }
                    // Hide the tag once it turns out to be as wide as the whole item
                    mRootView.post {
                        // The outer post reads the root width once the root has been laid out, and
                        // the inner post waits for the tag's own layout, so both widths are final.
                        // For example, a 200 px root with a 210 px tag gives GONE, and an 80 px
                        // tag gives VISIBLE.
                        val containerWidth = mRootView.width
                        mLargeKingKongTag.post {
                            if (mLargeKingKongTag.visibility == View.GONE) return@post
                            mLargeKingKongTag.visibility = if (mLargeKingKongTag.width >= containerWidth) View.GONE else View.VISIBLE
                        }
                    }
                } else {
                    mLargeKingKongTag.visibility = View.GONE
                }
            } else {
                // With showType 0 the large half collapses, and with showType 1 it keeps its space
                // blank so this cell lines up with cells that have both entries. The tag is hidden
                // in both cases.
                if (showType == 0) {
                    largeKingKongContainer.visibility = View.GONE
                } else {
                    largeKingKongContainer.visibility = View.INVISIBLE
                }
                mLargeKingKongTag.visibility = View.GONE
            }

            if (subModel != null) {
                subKingKongContainer.visibility = View.VISIBLE
                if (subModel?.adExt != null && subModel?.adExt?.adType == 2 && mScopeContext != null){
                    val adModel = AdTrackModel("exposure", subModel?.adExt?.adType.toString(), subModel?.adExt?.relationId, subModel?.recId)
                    AdTrackManager.getInstance().track(
                        subKingKongContainer,
                        adModel,
                        ExposureTracker.withScope(mScopeContext)
                            .buildPath("homeHeader")
                    )
                } else{
                    ExposureTracker.removeTracking(itemView)
                }
                FlyImageLoader.loadImage(mContext, subModel.img).centerCrop()
                    .placeholder(com.didi.soda.customer.R.drawable.customer_skin_img_placeholder_x43)
                    .error(com.didi.soda.customer.R.drawable.customer_skin_img_placeholder_x43)
                    .into(mSubKingKongIv)
                mSubKingKongTv.text = subModel.title
            } else {
                // Mirrors the large half: INVISIBLE keeps the sub area's space when the list has
                // pairs with both entries, and GONE collapses it otherwise.
                if (showType == 1) {
                    subKingKongContainer.visibility = View.INVISIBLE
                } else {
                    subKingKongContainer.visibility = View.GONE
                }
            }

            // Runs after both halves have set their visibility, so the cached height reflects the
            // final content.
            adjustContainerHeight(position, vhHeightCacheMap)

            // The click listeners are replaced on every bind so they capture the current data and
            // position. A click on the large entry also dismisses its tag.
            largeKingKongContainer.setOnClickListener {
                listener?.onItemClick(data, position, 0)
                handleTagClick(largeModel?.tag)
            }
            subKingKongContainer.setOnClickListener {
                listener?.onItemClick(data, position, 1)
            }
        }

        /** 点击tag后，把tag隐藏 */
        private fun handleTagClick(tagData: TagEntity?) {
            // Acts only while the tag is eligible to show, so repeated clicks within waitTime do
            // not refresh the stored time. With an empty cacheKey nothing is stored, so the tag
            // stays hidden only until the next bind.
            var isShowTag = shouldShowTag(tagData)
            if (!isShowTag) {
                return
            }
            mLargeKingKongTag.visibility = View.GONE
            var cacheKey = tagData?.cacheKey
            if (!TextUtils.isEmpty(cacheKey)) {
                ServiceLocator.getService(TagStorage::class.java)?.putLong(cacheKey, System.currentTimeMillis())
            }
        }

        /** 根据颜色值字符串来得到颜色值，如果解析失败就用defaultColorRes */
        private fun parseColor(colorString: String?, @ColorRes defaultColorRes: Int): Int {
            // For example, "#FF8800" parses directly, while "#GG0000" throws, is reported, and
            // falls back to the resource color.
            if (colorString == null) {
                return ResourceUtils.getColor(defaultColorRes)
            }
            var color: Int
            try {
                color = Color.parseColor(colorString)
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.EXPECTED)
                color = ResourceUtils.getColor(defaultColorRes)
            }
            return color
        }

        private fun shouldShowTag(tag: TagEntity?): Boolean {
            if (tag != null && !TextUtils.isEmpty(tag.content)) {
                // A missing TagStorage or a missing entry reads as 0L, which counts as never
                // clicked. Otherwise the tag comes back once waitTime days have passed: waitTime 3
                // shows it again 3 × 86400 × 1000 = 259,200,000 ms after the stored click.
                var value = ServiceLocator.getService(TagStorage::class.java)?.getLong(tag.cacheKey) ?: 0L
                if (TextUtils.isEmpty(tag.cacheKey) ||
                    value == 0L ||
                    System.currentTimeMillis() - value > tag.waitTime * 86400 * 1000L
                ) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * The two ids belong to the two real-exposure trackers in onBindViewHolder, and
     * MIN_VISIBILITY_PERCENT is the threshold passed to both.
     */
    companion object {
        const val EXPOSURE_HOME_KING_KONG_SID = "sailing_c_x_homepage_diamond_realexposure_sw"
        const val EXPOSURE_HOME_SMALL_KING_KONG_SID = "sailing_c_x_homepage_small_diamond_realexposure_sw"
        const val MIN_VISIBILITY_PERCENT = 0.1f
    }
}
