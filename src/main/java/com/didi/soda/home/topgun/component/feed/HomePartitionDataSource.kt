/*
 * Turns concurrent home header and feed responses into component lists and keeps the shared
 * FeedParam in step with them. Construction subscribes to the home repository, so every emitted
 * resource reaches onResourceReady. That method first lets handleResource update params and scope
 * attachments, then builds the header and feed lists and hands them to dispatchResult. loadData
 * goes the other way, choosing a repository call by load mode and passing the current params. The
 * companion helpers are the only code here that writes FeedParam fields, and each is called inside
 * updateParams.
 */
package com.didi.soda.home.topgun.component.feed

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.soda.blocks.scope.IBlockScope
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeEntity
import com.didi.soda.customer.foundation.tracker.LaunchAppTracker
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.datasource.page.dynamic.DynamicDataSource
import com.didi.soda.datasource.parser.FeedPayload
import com.didi.soda.home.topgun.manager.ConcurrentRequestStatus
import com.didi.soda.home.topgun.manager.ConcurrentResource
import com.didi.soda.home.topgun.manager.HomePartitionFeedRepo
import com.didi.soda.home.topgun.manager.HomeCacheManager
import com.didi.soda.home.topgun.manager.FeedParam
import logging.AppLogger
import com.google.gson.JsonObject
import com.didi.soda.datasource.parser.FeedComponentParser
import com.didi.soda.datasource.parser.PayloadProvider

class HomePartitionDataSource(scopeContext: ScopeContext, payloadProvider: PayloadProvider<FeedPayload>,
                              scope: IBlockScope): DynamicDataSource<FeedParam, HomeEntity>(
        scopeContext, FeedParam(), FeedComponentParser(payloadProvider, scope,
        scopeContext)){

    companion object {
        const val TAG = "HomePartitionDataSource"
        /**
         * Used after header or total failure. It clears loading, ids, page size, coupon style and
         * cache time, but leaves pageNumber, pageType and the header and feed trace ids as they
         * were.
         */
        private fun resetParams(params: FeedParam) {
            params.isLoading = false
            params.recId = ""
            params.traceId = ""
            params.feedPageSize = 0
            params.couponExpStyle = 0
            params.cacheTime = 0
        }
        private fun clearLoading(params: FeedParam) {
            params.isLoading = false
        }
        /**
         * The header trace id goes into both traceId and headerTraceId, and a null entity gives
         * page type 0.
         */
        private fun applyHeaderParams(traceId: String, entity: HomeEntity?, source: HomePartitionDataSource,
                                      couponExpStyle: Int, params: FeedParam) {
            params.traceId = traceId
            params.headerTraceId = traceId
            params.pageType = entity?.pageType ?: 0
            // Ext config values are only taken over on the first page
            if ((source.getParams() as FeedParam).pageNumber == 0) {
                params.feedConfigValue = entity?.extConfig?.feedConfigValue ?: 0
                params.feedPageSize = entity?.extConfig?.feedPageSize ?: 0
                params.cacheTime = entity?.extConfig?.cacheTime ?: 0
                // The redesign flag is sent as 1 when the redesign is on and 2 when it is off, and
                // only on the first page.
                LaunchAppTracker.attachHomeRedesignFlag(if (GlobalContext.isHomeRedesign()) 1 else 2)
            }
            params.couponExpStyle = couponExpStyle
        }
        private fun applyFeedParams(entity: HomeEntity?, traceId: String, params: FeedParam) {
            // Loading stays enabled only if the feed reports more pages and the user is logged in.
            // A null entity or a logged-out user gives false.
            params.isLoading = entity?.mFeedEntity?.hasMore == true && LoginUtil.isLogin()
            params.traceId = traceId
            params.feedTraceId = traceId
            params.reRankInfo = entity?.reRankInfo ?: ""
        }
        private fun clearLoadingFeed(params: FeedParam) {
            params.isLoading = false
        }
    }

    /**
     * Runs from init; each home resource the repository emits is passed to onResourceReady along
     * with this instance.
     */
    private fun registerResourceObserver() {
        /**
         * 监听首页数据变化
         */
        RepoFactory.getRepo(HomePartitionFeedRepo::class.java)
                .subscribeHome(getScopeContext()) {
                    onResourceReady(this, it)
                }

    }

    fun handleResource(resource: ConcurrentResource<HomeEntity>) {
        // A first-page response empties the home cache before any status is checked, so even
        // failures on page 0 clear it.
        if ((getParams() as FeedParam).pageNumber == 0) {
            HomeCacheManager.getInstance().clear()
        }
        when (val status = resource.currentStatus) {
            is ConcurrentRequestStatus.Success -> {
                // Header params and the coupon style, recId and traceId attachments are updated
                // only when isFeedAbandoned() is true. A missing bundle gives an empty trace id.
                if (resource.isFeedAbandoned()) {
                    val homeEntity = resource.headerResource?.data as HomeEntity?
                    val couponExpStyle = homeEntity?.extConfig?.couponExpStyle ?: 0
                    val traceId: String = resource.headerResource?.bundle?.getString("trace_id", "") ?: ""
                    updateParams {
                        applyHeaderParams(traceId, homeEntity, this@HomePartitionDataSource, couponExpStyle, this)
                    }
                    getScopeContext().attach("coupon_exp_style", couponExpStyle)
                    getScopeContext().attach("recId", homeEntity?.mRecId ?: "")
                    getScopeContext().attach("traceId", traceId)
                }
                // A feed status code of 32 applies the feed params and overwrites the recId and
                // traceId attachments set above. Any other code only stops loading.
                if (status.feedStatusCode == ConcurrentRequestStatus.FEED_SUCCESS) {
                    val feedEntity = resource.feedResource?.data as HomeEntity?
                    val traceId = resource.feedResource?.bundle?.getString("trace_id", "") ?: ""
                    updateParams {
                        applyFeedParams(feedEntity, traceId, this)
                    }
                    getScopeContext().attach("recId", feedEntity?.mRecId ?: "")
                    getScopeContext().attach("traceId", traceId)
                } else {
                    updateParams {
                        clearLoadingFeed(this)
                    }
                }
            }
            is ConcurrentRequestStatus.Fail.HeaderFirstFail, is ConcurrentRequestStatus.Fail.AllFail,
            is ConcurrentRequestStatus.Fail.HeaderFailFeedSuccess -> {
                // Header-related failures reset the paging params, while a standalone feed failure
                // only clears isLoading.
                updateParams {
                    resetParams(this)
                }
            }
            is ConcurrentRequestStatus.Fail.StandaloneFeedFail -> {
                updateParams {
                    clearLoading(this)
                }
            }
            else -> {}
        }
    }

    fun onResourceReady(dynamicDataSource: HomePartitionDataSource, resource: ConcurrentResource<HomeEntity>) {
        LaunchAppTracker.beginTrace("RenderView")
        // Runs first, so params and scope attachments already reflect this resource when
        // dispatchResult is called.
        dynamicDataSource.handleResource(resource)
        var headerComponentList: ArrayList<JsonObject>? = null
        var feedbackComponentList: ArrayList<JsonObject>? = null
        // Stays 0 on failure. When both the header and feed parts are handled, the feed bundle's
        // value wins: header 0 and feed 1 dispatch 1.
        var pageNumber = 0
        if (resource.currentStatus is ConcurrentRequestStatus.Success) {
            if (resource.isFeedAbandoned()) {
                pageNumber = resource.headerResource?.bundle?.getInt("pageNumber") ?: 0
                val entity = resource.headerResource?.data as HomeEntity?
                val tag = createHeaderTag(entity, pageNumber)
                val component = entity?.let {
                    getHeaderComponents(it)
                }
                val itemlist = ArrayList<JsonObject>()
                // The header list is the tag, when present, followed by the header components.
                // Either may be null and is then skipped.
                tag?.let {
                    itemlist.add(it)
                }
                component?.let {
                    itemlist.addAll(it)
                }
                AppLogger.info(TAG, "handle header data,the size of headerComponentlist is "
                        .plus(itemlist.size))
                headerComponentList = itemlist
            }
            if (resource.currentStatus.feedStatusCode == ConcurrentRequestStatus.FEED_SUCCESS) {
                pageNumber = resource.feedResource?.bundle?.getInt("pageNumber") ?: 0
                val entity = resource.feedResource?.data as HomeEntity?
                val feedHeadertag = createFeedHeaderTag(entity, pageNumber)
                val feedFootertag = createFeedFooterTag(entity, pageNumber)
                // The feed list order is header tag, footer tag, then the components for which
                // isFilteredComponent returns false.
                val itemlist = ArrayList<JsonObject>()
                feedHeadertag?.let {
                    itemlist.add(it)
                }
                feedFootertag?.let {
                    itemlist.add(it)
                }
                val componentList = entity?.mFeedEntity?.components
                componentList?.let {
                    itemlist.addAll(it.filter { !isFilteredComponent(it) })
                }
                AppLogger.info(TAG, "handle feed data,the size of feedComponentlist is "
                        .plus(itemlist.size))
                feedbackComponentList = itemlist
            }
        }
        // Dispatched on every status, with null for each part not built; on a failure status both
        // lists are null.
        dynamicDataSource.dispatchResult(resource, headerComponentList, feedbackComponentList, pageNumber)
        // The RenderView trace ends and is tracked only after dispatch, so it spans parsing and
        // dispatch.
        LaunchAppTracker.endTrace("RenderView")
        LaunchAppTracker.track()
    }

    override fun loadData(param: FeedParam) {
        // Only RefreshLodeAll triggers refreshLoadAll; every other mode, including
        // StandaloneLodeFeed, loads the feed alone. Both calls pass getParams() rather than the
        // param argument.
        if (param.loadMode == HomeLodeMode.RefreshLodeAll) {
            RepoFactory.getRepo(HomePartitionFeedRepo::class.java).refreshLoadAll(getScopeContext(),
                    getParams() as FeedParam)
        } else {
            RepoFactory.getRepo(HomePartitionFeedRepo::class.java).standaloneLoadFeed(getScopeContext(),
                    getParams() as FeedParam)
        }
    }

    /**
     * Registers the repository subscription once per instance, when it is constructed.
     */
    init {
        registerHomeFeedConverters()
        registerResourceObserver()
    }
}
