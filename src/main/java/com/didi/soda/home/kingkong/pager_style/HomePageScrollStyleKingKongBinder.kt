/*
 * Shows a KingKongModel as a horizontally paged grid with a page indicator, and turns item clicks
 * into scheme navigation. The binder builds a ViewHolder that wires a PageScrollRecyclerView to a
 * single outer adapter and an indicator. On each bind, the holder rebuilds the row count, data,
 * scroll position and indicator only when the payload trace id or the style differs from what it
 * last applied. The binder then attaches click and exposure listeners and reports the overall
 * exposure with the adapter's line count. extraCanBindCondition decides whether this binder takes
 * a model, and getPreLoadImageModelList warms up images for the first items.
 */
package com.didi.soda.home.kingkong.pager_style

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.image.glide.FitUri
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.ResourceUtils
import com.didi.soda.customer.foundation.util.SchemeBuilder
import com.didi.soda.home.kingkong.KingKongItemModel
import com.didi.soda.home.kingkong.KingKongModel
import com.didi.soda.home.kingkong.widget.HomeKingKongPageIndicator
import com.didi.soda.home.manager.KingKongOmegaHelper
import com.didi.soda.home.topgun.widget.PageScrollRecyclerView
import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel
import databinding.HomePageScrollStyleKingKongBinding

/**
 * mScopeContext is held for the binder's lifetime and is what every item click passes on to
 * SchemeHelper.dispatch.
 */
class HomePageScrollStyleKingKongBinder(private val mScopeContext: ScopeContext) : BaseBinder<HomePageScrollStyleKingKongBinder.HomePageScrollStyleKingKongBinderLogicImpl, KingKongModel, HomePageScrollStyleKingKongBinder.ViewHolder>() {

    /**
     * Only supplies BinderLogicModel as the logic repo type and adds no behaviour of its own.
     */
    class HomePageScrollStyleKingKongBinderLogicImpl : BaseBinderLogic<BinderLogicModel>() {

        override fun bindLogicRepoType(): Class<BinderLogicModel>? {
            return BinderLogicModel::class.java
        }
    }

    /**
     * One holder keeps the same binding and adapter for its whole life, so rebinding refreshes
     * that adapter's data instead of creating a new one.
     */
    class ViewHolder(itemView: View) : ItemViewHolder<KingKongModel>(itemView) {

        private val mBinding: HomePageScrollStyleKingKongBinding
        private val mRootView: LinearLayout
        private val mRecyclerView: PageScrollRecyclerView
        private val mIndicator: HomeKingKongPageIndicator
        private var mAdapter: HomePageScrollStyleKingKongOuterAdapter
        /**
         * Together with mLastStyle, this records the last applied data. The starting -1 forces a
         * reset on the first bind unless the model's style is also -1 and its trace id is null.
         */
        private var mLastTraceId: String? = null
        private var mLastStyle: Int = -1;

        init {
            mBinding = HomePageScrollStyleKingKongBinding.bind(itemView)
            mRootView = mBinding.root
            mRecyclerView = mBinding.homePageScrollStyleKingkongRc
            mIndicator = mBinding.homePageScrollStyleKingkongIndicator
            mAdapter = HomePageScrollStyleKingKongOuterAdapter()
            mRecyclerView.setAdapter(mAdapter)
        }

        fun bindData(data: KingKongModel?) {
            data ?: return

            // Orientation and auto height are set again on every bind, even when the data is
            // unchanged.
            mRecyclerView.orientation = RecyclerView.HORIZONTAL
            mRecyclerView.shouldAutoChangeHeightDuringScroll = true

            // A new listener replaces the old one on each bind, so the indicator always follows
            // this recycler's current page.
            mRecyclerView.setOnPageScrollListener(object : PageScrollRecyclerView.OnPageScrollListener {
                override fun onPageNumberChanged(newPageNumber: Int) {
                    mIndicator.setSelectedPage(newPageNumber)
                }
            })

            var traceId = data.payload?.mTraceId
            val currentStyle = data.style
            // String != in Kotlin compares contents, so a rebind with an equal trace id and style
            // skips the reset and keeps the user's scroll position.
            if (traceId != mLastTraceId
                    || currentStyle != mLastStyle) {
                // 数据源有变动时，才重置
                var lineNum = if (currentStyle == KingKongModel.KingKongStyle.PAGE_SCROLL_STYLE_SINGLE_LINE.styleValue) {
                    LINE_COUNT_SINGLE
                } else if (currentStyle == KingKongModel.KingKongStyle.PAGE_SCROLL_STYLE_DOUBLE_LINE.styleValue
                        || currentStyle == KingKongModel.KingKongStyle.PAGE_SCROLL_STYLE_SINGLE_AND_DOUBLE_LINE.styleValue) {
                    LINE_COUNT_DOUBLE
                } else {
                    LINE_COUNT_SINGLE
                }

                // For example, a double-line style with 8 items drops to 1 row, but with 10 or
                // more items it keeps 2 rows.
                if (lineNum == LINE_COUNT_DOUBLE
                        && data.items.size < MIN_DOUBLE_LINE_ITEM_COUNT) {
                    // 双行时，至少10个item，才展示2行
                    lineNum = LINE_COUNT_SINGLE
                }

                // 更新数据源
                mAdapter.rowCount = lineNum
                mAdapter.setData(data.items, currentStyle)
                mAdapter.notifyDataSetChanged()

                // 重置
                mRecyclerView.scrollToPosition(0)
                mRecyclerView.resetPage()
                // Height is reset to WRAP_CONTENT because auto height change during scroll may
                // have left a fixed height from the previous data.
                val layoutParams: ViewGroup.LayoutParams? = mRecyclerView.layoutParams
                layoutParams?.let {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    mRecyclerView.layoutParams = layoutParams
                }
                // The page count is read after setRowCount and setData so that it reflects the new
                // items and row count.
                mIndicator.setPageCount(mAdapter.pageCount)

                // The cache is updated only after a full reset, so later binds compare against
                // data that is actually shown.
                mLastTraceId = traceId
                mLastStyle = currentStyle
            }
        }

        fun getAdapter(): HomePageScrollStyleKingKongOuterAdapter? {
            return mAdapter
        }

    }

    companion object {
        const val LINE_COUNT_SINGLE = 1
        const val LINE_COUNT_DOUBLE = 2

        /**
         * 最小双行的item数量阈值，至少需要达到10个，才触发多行模式
         */
        const val MIN_DOUBLE_LINE_ITEM_COUNT = 10

    }

    override fun onCreateBinderLogic(): HomePageScrollStyleKingKongBinderLogicImpl {
        return HomePageScrollStyleKingKongBinderLogicImpl()
    }

    override fun bindDataType(): Class<KingKongModel>? {
        return KingKongModel::class.java
    }

    /**
     * Listeners are attached again on every bind, after bindData has refreshed the adapter. They
     * read adapter.lineNum when an event fires, so tracking uses the row count current at that
     * moment.
     */
    override fun bind(holder: ViewHolder, dataModel: KingKongModel?) {
        dataModel ?: return
        holder.bindData(dataModel)
        val adapter: HomePageScrollStyleKingKongOuterAdapter? = holder.getAdapter()
        adapter?.setOnInnerVHItemClickListener(object : PageScrollRecyclerView.OuterAdapter.OnItemClickListener<KingKongItemModel?> {
            override fun onInnerItemClick(itemModel: KingKongItemModel?, absolutePosition: Int, clickType: Int) {
                itemModel ?: return

                KingKongOmegaHelper.trackItemClick(itemModel, absolutePosition, adapter.lineNum)

                jumpToScheme(mScopeContext, itemModel)
            }
        })
        adapter?.setOnInnerVHItemExposeListener(object : PageScrollRecyclerView.OuterAdapter.OnItemExposeListener<KingKongItemModel?> {
            override fun onInnerItemRealExpose(itemModel: KingKongItemModel?, absolutePosition: Int, exposureType: Int) {
                itemModel ?: return

                KingKongOmegaHelper.trackItemExpose(itemModel, absolutePosition, adapter.lineNum)
            }

        })

        // 整体露出
        KingKongOmegaHelper.trackExpose(dataModel, adapter?.lineNum)
    }

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder? {
        return ViewHolder(inflater.inflate(R.layout.customer_binder_home_page_scroll_style_king_kong, parent, false))
    }

    /**
     * Returns false for null models and for models that are not page-scroll style. For page-scroll
     * models the result equals GlobalContext.isPageScrollStyleEnabled(), whichever channel the
     * payload names, with "homePage" used when the page id is missing.
     */
    override fun extraCanBindCondition(item: KingKongModel?): Boolean {
        if (item == null) {
            return false
        }
        val channel = item.payload?.mPageId ?: "homePage"
        return if (!item.isPageScrollStyle) {
            false
        } else if (GlobalContext.isPageScrollStyleEnabled() && channel == "specialpage") {
            true
        } else GlobalContext.isPageScrollStyleEnabled()
    }

    /**
     * Defers to the superclass when there are no items. Otherwise it preloads, center-cropped at
     * the 148 by 124 dimension sizes, the images of the first items only.
     */
    override fun getPreLoadImageModelList(context: Context?, preloadItem: KingKongModel?, position: Int): MutableList<FitUri>? {
        if (preloadItem == null || preloadItem.items == null || preloadItem.items!!.isEmpty()) {
            return super.getPreLoadImageModelList(context, preloadItem, position)
        }

        val preLoadImgList = ArrayList<FitUri>()
        val imageWidth: Int = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_148)
        val imageHeight: Int = ResourceUtils.getDimensionPixelSize(com.didi.go_design.R.dimen.go_dimen_124)
        // The count is capped at 6: 9 items give 6 preloads and 4 items give 4. Items with an
        // empty img are skipped, so the list can hold fewer entries than the cap.
        val size = (preloadItem.items!!.size).coerceAtMost(6)
        for (index in 0 until size) {
            val kingKongItem: KingKongItemModel = preloadItem.items!![index] as KingKongItemModel
            if (!TextUtils.isEmpty(kingKongItem.img)) {
                preLoadImgList.add(FlyImageLoader.loadImage(context!!, kingKongItem.img).preloadSize(imageWidth, imageHeight).centerCrop().intoPreload())
            }
        }
        return preLoadImgList
    }

    /**
     * Does nothing when the item or its url is null. subitems is serialized to JSON, while recid
     * and cateid are added only when non-empty. The two source parameters are always added, and
     * from defaults to an empty string.
     */
    fun jumpToScheme(scopeContext: ScopeContext?, itemModel: KingKongItemModel?, from: String? = "") {
        itemModel ?: return
        itemModel.url ?: return

        val schemeBuilder: SchemeBuilder = SchemeBuilder.create(itemModel.url)
        if (itemModel.subItems != null) {
            schemeBuilder.addParam("subitems", GsonUtil.toJson(itemModel.subItems))
        }

        if (itemModel.payload != null) {
            if (!TextUtils.isEmpty(itemModel.payload?.mRecId)) schemeBuilder.addParam("recid", itemModel.payload?.mRecId ?: null)
        }
        if (!TextUtils.isEmpty(itemModel.cateId)) {
            schemeBuilder.addParam("cateid", itemModel.cateId)
        }
        schemeBuilder.addParam("allCategoryPageOpenSource", "homepage")
        schemeBuilder.addParam("homepage_source", "2")
        // build() runs after all parameters are added, so the dispatched scheme carries every one
        // of them.
        SchemeHelper.dispatch(schemeBuilder.build(), from, "", scopeContext, false)
    }
}
