/*
 * Binds a CombineKingKongModel into a horizontally paging row of entries with a page indicator,
 * and turns taps on those entries into tracking plus scheme navigation. create inflates the layout
 * and builds a ViewHolder that owns one HomeCombineKingKongAdapter for its whole life. bind first
 * pushes the data into the holder, then sets click and expose listeners on that adapter, then
 * reports a show event. The holder reloads the adapter only when the payload trace id changes, so
 * rebinding the same data keeps the current page. Type 0 clicks go through jumpToKingKongItem and
 * type 1 clicks through jumpToSubKingKongItem; both end in SchemeHelper.dispatch.
 */
package com.didi.soda.home.kingkong.combine

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.support.view.recyclerview.binder.ItemViewHolder
import com.didi.soda.customer.R
import com.didi.soda.customer.biz.scheme.SchemeHelper
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.foundation.util.SchemeBuilder
import com.didi.soda.home.kingkong.KingKongItemModel
import com.didi.soda.home.kingkong.KingKongModel
import com.didi.soda.home.kingkong.sub.SecondaryKingKongItemModel
import com.didi.soda.home.kingkong.widget.HomeKingKongPageIndicator
import com.didi.soda.home.manager.KingKongOmegaHelper
import com.didi.soda.home.manager.SubKingKongOmegaHelper
import com.didi.soda.home.topgun.widget.PageScrollStyleRecyclerView

import com.didi.soda.customer.base.binder.BaseBinder
import com.didi.soda.customer.base.binder.BaseBinderLogic
import com.didi.soda.customer.base.binder.BinderLogicModel

import databinding.CustomerBinderHomeCombineKingKongBinding

import logging.AppLogger
import reporting.ExceptionReporter

class HomeCombineKingKongBinder(private val mScopeContext: ScopeContext) :

    BaseBinder<HomeCombineKingKongBinder.HomeCombineKingKongBinderLogicImpl, CombineKingKongModel,
            HomeCombineKingKongBinder.ViewHolder>() {

    /**
     * Log tag used when a secondary entry's url fails to parse.
     */
    private val simpleName: String? = HomeCombineKingKongBinder::class.simpleName

    override fun bindDataType(): Class<CombineKingKongModel>? = CombineKingKongModel::class.java

    override fun create(inflater: LayoutInflater, parent: ViewGroup): ViewHolder? {
        val contentView = inflater.inflate(R.layout.customer_binder_home_combine_king_kong, parent,
            false)
        return ViewHolder(contentView, mScopeContext)
    }

    /**
     * A null item leaves the holder and its adapter untouched. The listeners are set again on
     * every bind, and they read the adapter's lineNum and scopeContext when an event fires, not
     * when the listener is set.
     */
    override fun bind(holder: ViewHolder, item: CombineKingKongModel?) {
        if (item == null) {
            return
        }

        holder.bindData(item)

        val adapter = holder.adapter
        if (adapter != null) {
            // type picks the tier: 0 uses the item's kingKongItem and 1 its secondaryItem. Any
            // other type, or a missing model for the chosen tier, is ignored. Tracking runs before
            // navigation.
            adapter.setOnInnerVHItemClickListener { itemModel, position, type ->
                if (itemModel == null) {
                    return@setOnInnerVHItemClickListener
                }

                when (type) {
                    // 点击一级金刚位
                    0 -> {
                        val kingKongModel = itemModel.kingKongItem ?: return@setOnInnerVHItemClickListener
                        KingKongOmegaHelper.trackItemClick(kingKongModel, position, adapter.lineNum)
                        jumpToKingKongItem(adapter.scopeContext, kingKongModel)
                    }

                    // 点击二级金刚位
                    1 -> {
                        val secondaryKingKongModel =
                            itemModel.secondaryItem ?: return@setOnInnerVHItemClickListener
                        SubKingKongOmegaHelper.trackItemClick(secondaryKingKongModel, position)
                        jumpToSubKingKongItem(adapter.scopeContext, secondaryKingKongModel)
                    }
                }
            }

            // Splits on type the same way as clicks but only reports exposure. Secondary exposure
            // is reported without a line number.
            adapter.setOnInnerVHItemExposeListener { itemModel, position, type ->
                if (itemModel == null) {
                    return@setOnInnerVHItemExposeListener
                }

                when (type) {
                    // 一级金刚位
                    0 -> {
                        val kingKongModel = itemModel.kingKongItem ?: return@setOnInnerVHItemExposeListener
                        KingKongOmegaHelper.trackItemExpose(kingKongModel, position, adapter.lineNum)
                    }

                    // 二级金刚位
                    1 -> {
                        val secondaryKingKongModel =
                            itemModel.secondaryItem ?: return@setOnInnerVHItemExposeListener
                        SubKingKongOmegaHelper.trackItemExpose(secondaryKingKongModel, position)
                    }
                }
            }
        }

        // Sent on every bind, including rebinds with an unchanged trace id where the adapter was
        // not reloaded.
        KingKongOmegaHelper.trackShow(item, adapter?.lineNum)
    }

    /**
     * Returns without navigating when the item or its url is null. subItems is serialized to JSON
     * as "subitems", and recid and cateid are added only when they are non-empty. The two source
     * params are always appended, so every launch from here carries the home page source.
     */
    fun jumpToKingKongItem(context: ScopeContext?, itemModel: KingKongItemModel?, from: String? = "") {
        val url = itemModel?.url ?: return
        itemModel ?: return

        val builder = SchemeBuilder.create(url)
        // 非必现字段，为空时不传值
        if (itemModel.subItems != null) {
            builder.addParam("subitems", GsonUtil.toJson(itemModel.subItems))
        }
        if (itemModel.payload != null && !TextUtils.isEmpty(itemModel.payload?.mRecId)) {
            builder.addParam("recid", itemModel.payload?.mRecId)
        }
        if (!TextUtils.isEmpty(itemModel.cateId)) {
            builder.addParam("cateid", itemModel.cateId)
        }

        builder.addParam("allCategoryPageOpenSource", "homepage")
        builder.addParam("homepage_source", "2")
        val scheme = builder.build()
        SchemeHelper.dispatch(scheme, from, "", context, false)
    }

    /**
     * Opens the url unchanged, with no extra params. Any exception from parsing or opening is
     * logged with the url and reported as UNEXPECTED instead of reaching the click listener.
     */
    fun jumpToSubKingKongItem(context: ScopeContext?, itemModel: SecondaryKingKongItemModel?, from: String? = "") {
        val url = itemModel?.url ?: return
        try {
            val scheme = SchemeBuilder.create(url).build()
            SchemeHelper.dispatch(scheme, from, "", context, false)
        } catch (e: java.lang.Exception) {
            AppLogger.e(simpleName, "url parsed error, url is $url")
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
        }
    }

    override fun onCreateBinderLogic(): HomeCombineKingKongBinderLogicImpl {
        return HomeCombineKingKongBinderLogicImpl()
    }

    /**
     * Binder logic that keeps the base BinderLogicModel repo type and adds no behaviour of its
     * own.
     */
    class HomeCombineKingKongBinderLogicImpl : BaseBinderLogic<BinderLogicModel>() {
        override fun bindLogicRepoType(): Class<BinderLogicModel>? {
            return BinderLogicModel::class.java
        }
    }

    /**
     * Views come from view binding on the inflated item view.
     */
    class ViewHolder(itemView: View, mScopeContext: ScopeContext) : ItemViewHolder<CombineKingKongModel>(itemView) {

        private val mRootView: LinearLayout
        private var mAdapter: HomeCombineKingKongAdapter
        private val mRecyclerView: PageScrollStyleRecyclerView
        private val mIndicator: HomeKingKongPageIndicator
        /**
         * Trace id of the last payload loaded into the adapter. A bind reloads when its trace id
         * is null or differs from the stored one, and this includes the first bind.
         */
        private var mLastTraceId: String? = null

        private val mBinding: CustomerBinderHomeCombineKingKongBinding =
            CustomerBinderHomeCombineKingKongBinding.bind(itemView)

        init {
            mRootView = mBinding.root
            mRecyclerView = mBinding.homeCombineKingKongRv
            mIndicator = mBinding.homeCombineKingKongIndicator

            // The adapter is attached once here; bindData only replaces its contents.
            mAdapter = HomeCombineKingKongAdapter(1, 5, mScopeContext)
            mRecyclerView.adapter = mAdapter
        }

        fun bindData(data: CombineKingKongModel?) {
            data ?: return

            // These settings and the page listener are applied again on every bind, even when the
            // data is not reloaded. The listener passes each new page number to the indicator.
            mRecyclerView.orientation = LinearLayout.HORIZONTAL
            mRecyclerView.shouldAutoChangeHeightDuringScroll = true
            mRecyclerView.setPageScrollListener { newPageNumber ->
                mIndicator.setSelectedPage(newPageNumber)
            }

            val traceId = data.payload?.mTraceId
            // On a new trace id, rows are reset to DEFAULT_ROW_COUNT, data.rows is loaded in
            // single-line page-scroll style, the list is refreshed and scrolled back to the first
            // page. The indicator is sized from pageCount, which is read after setData so it
            // reflects the new rows.
            if (traceId == null || traceId != mLastTraceId) {
                mAdapter.rowCount = DEFAULT_ROW_COUNT
                mAdapter.setData(data.rows, KingKongModel.KingKongStyle.PAGE_SCROLL_STYLE_SINGLE_LINE.styleValue)
                mAdapter.notifyDataSetChanged()
                mRecyclerView.scrollToPosition(0)

                mIndicator.setPageCount(mAdapter.pageCount)
                mLastTraceId = traceId
            }
        }

        /**
         * Lets the binder attach listeners to this holder's adapter. It always returns mAdapter,
         * even though the type is nullable.
         */
        val adapter: HomeCombineKingKongAdapter?
            get() = mAdapter
    }

    companion object {
        /**
         * Row count applied each time new data is loaded into the adapter.
         */
        const val DEFAULT_ROW_COUNT = 1
    }
}
