/*
 * Loads the home page as two parallel requests, a header request and a feed request, and merges
 * both outcomes into one ConcurrentResource that it publishes to subscribers. refreshLoadAll
 * starts both requests, while standaloneLoadFeed loads only the feed. Each request runs through
 * its own serial queue. Each callback replaces the shared resource with the result of a with* call
 * that carries a status code: header 8192 for success and 12288 for failure, feed 32 for success,
 * 48 for failure or empty, and 64 when the feed is skipped. subscribe filters what reaches
 * callers, and every outcome is also reported to the tracking helpers together with the scene's
 * address.
 */
package com.didi.soda.home.topgun.manager

import logging.AppLogger
import android.os.Bundle
import android.text.TextUtils

import com.didi.app.nova.skeleton.ScopeContext
import com.didi.app.nova.skeleton.repo.Action1
import com.didi.app.nova.skeleton.repo.Action4
import com.didi.app.nova.skeleton.repo.Event
import com.didi.app.nova.skeleton.repo.Repo
import com.didi.app.nova.skeleton.repo.Subscription
import com.didi.app.nova.skeleton.tools.Cancelable
import com.didi.nova.assembly.serial.SerialTaskQueue
import com.didi.soda.customer.app.constant.Const
import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeEntity
import com.didi.soda.customer.foundation.rpc.net.CRpcCallBackWithTraceId
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.storage.AppConfigStorage
import com.didi.soda.customer.foundation.tracker.LaunchAppTracker
import com.didi.soda.customer.foundation.tracker.performance.PageRenderingTracker
import com.didi.soda.customer.foundation.tracker.performance.PerformanceTracker
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.customer.repo.RepoResource
import com.didi.soda.home.topgun.component.feed.getSceneForTrack
import com.didi.soda.manager.CustomerManagerLoader
import com.didi.soda.manager.base.ICustomerAddressManager

import com.didi.soda.customer.foundation.util.AddressValidator

import com.didi.soda.customer.foundation.rpc.prefetch.FeedPrefetcher

import didihttp.internal.trace.IdGenrator

import com.didi.soda.customer.foundation.rpc.net.CRpcResult
import com.didi.soda.customer.foundation.rpc.net.RpcResult

 /**
  * Every callback reads and writes the single resource field, so the status one request sees
  * already includes whatever the other request has written. setValue is reached only through that
  * field's changedWatcher, which also logs the status class.
  */
 class HomePartitionFeedRepo : Repo<ConcurrentResource<HomeEntity>>() {

    companion object {
        internal const val TAG = "HomePartitionFeedRepo"
    }

    //bussiness data
    private var resource = ConcurrentResource<HomeEntity>(
        dispatchCallback = {
            AppLogger.info(TAG,"setValue,${it.currentStatus::class.simpleName}")
            setValue(it)
        }
    )

    /**
     * Runs once per repo instance. A positive homeCacheSwitch refreshes HomeConfigCache from the
     * app config, while zero or a negative value leaves it untouched.
     */
    init {
        val appConfig = ServiceLocator.getService(AppConfigStorage::class.java).getData()
        if (appConfig.homeCacheSwitch > 0) {
            HomeConfigCache.update(appConfig)
        }
    }


    /**
     * Wraps the caller's action so that it receives only settled states, each derived from the
     * previously published one.
     */
    override fun subscribe(
        pageContext: ScopeContext?,
        action: Action1<ConcurrentResource<HomeEntity>>
    ): Subscription? {
        return super.subscribe(pageContext, object : Action4<ConcurrentResource<HomeEntity>> {

            override fun call(event: Event<ConcurrentResource<HomeEntity>>) {
                // On the first event there is no oldData, so the previous status falls back to
                // Init.
                val oldStatus = event.oldData?.currentStatus ?: ConcurrentRequestStatus.Init
                // Loading states are never forwarded, so the subscriber hears nothing until a
                // header or feed result has been written.
                if (event.newData.currentStatus is ConcurrentRequestStatus.Loading) {
                    return
                }
                // withConsumedStatus receives the previously published status, and the object
                // delivered to action is its result rather than the raw newData.
                val realData =  event.newData.withConsumedStatus(oldStatus)
                // AllFail and HeaderFailFeedSuccess are dropped when realData.isHeaderFirstFail()
                // is true. Every other status, and these two when that check is false, goes
                // through to action.
                if((realData.currentStatus is ConcurrentRequestStatus.Fail.AllFail
                    || realData.currentStatus is ConcurrentRequestStatus.Fail.HeaderFailFeedSuccess)
                    && realData.isHeaderFirstFail()) {
                    AppLogger.info(TAG,"subscribe Action4 callback: ${ConcurrentRequestStatus.Fail.AllFail::class.java.simpleName} was skipped because of HeaderFirstFail has been consumed")
                    return
                }

                action.call(realData)
            }
        })
    }

    fun subscribeHome(pageContext: ScopeContext?, action: Action1<ConcurrentResource<HomeEntity>>): Subscription? =
            subscribe(pageContext, action)

    /**
     * Header and feed tasks sit in separate queues, so neither waits on the other. Both queues are
     * only ever appended to with ReplaceStrict.
     */
    private val headerQueue = SerialTaskQueue()

    private val feedQueue = SerialTaskQueue()

    /**
     * Marks the resource as refresh-loading for the scene, picks a recId, queues the header, then
     * queues the feed. The header and feed of one refresh therefore share the same FeedParam and
     * recId.
     */
    fun refreshLoadAll(scopeContext: ScopeContext?, feedParam: FeedParam) {
        AppLogger.info(TAG, "begin refreshLoadAll")
        resource = resource.withRefreshLoading(feedParam.getScene())
        // The prefetched recId is taken only while FeedPrefetcher reports it unused. Otherwise a
        // new id is generated.
        feedParam.setRecId(if (!FeedPrefetcher.isRecIdUsed()) {
            FeedPrefetcher.getPrefetchRecId()
        } else IdGenrator.generate(null))
        // The lambda below captures this variable, not its current null value. When the callback
        // runs after the assignment at the end of this method, it cancels the queued feed task.
        var pendingTask: Cancelable? = null
        fetchHeader(scopeContext, feedParam) {
            // This callback fires only for a successful header with unLoadFeed == 1. The feed
            // codes written in this file are 32, 48 and 64, so a code of 16 or less means the feed
            // has not settled, and its task is cancelled. A feed that has already finished is left
            // alone.
            if (resource.currentStatus.feedStatusCode <= 16) {
                AppLogger.info(TAG, "feedRequestTask was canceled because of header's unLoadFeed is 1")
                pendingTask?.cancel()
            }
        }
        pendingTask = fetchFeed(scopeContext, feedParam, false)
    }

    /**
     * Loads the feed without a header request. It sets the standalone loading state and runs
     * fetchFeed with standalone = true, which skips reportFeedRequest and the req_end2 mark on
     * success.
     */
    fun standaloneLoadFeed(scopeContext: ScopeContext?, feedParam: FeedParam) {
        AppLogger.info(TAG, "begin standaloneLoadFeed")
        // A null or empty recId is replaced by a generated one and reported with code 2, so the
        // request still carries an id.
        if (TextUtils.isEmpty(feedParam.getRecId())) {
            val recId = IdGenrator.generate(null)
            AppLogger.warn(TAG, "standaloneLoadFeed without recId in release environment, generate one which is " + (recId ?: ""))
            ErrorReporter.report(2)
            feedParam.setRecId(recId)
        }
        resource = resource.withStandaloneFeedLoading(feedParam.getScene())
        fetchFeed(scopeContext, feedParam, true)
    }

    /**
     * Queues the header request and wires its callback to write the header status into resource.
     * noNeedFeedCallback is invoked only from a successful response whose unLoadFeed is 1.
     */
    private fun fetchHeader(
        scopeContext: ScopeContext?,
        feedParam: FeedParam,
        noNeedFeedCallback: ()-> Unit
    ) {
        val orderPageScene = getSceneForTrack(feedParam)
        // Request-start tracking uses type 1 and always page 0 for the header. fetchFeed uses type
        // 2 with the real page index.
        HomeOmegaHelper.getInstance().trackRequestStart(orderPageScene, CustomerSystemUtil.getNetworkType(scopeContext?.context),
            1, 0)
        AppLogger.info(TAG, "begin fetchHeader,the recId is " + (feedParam.getRecId() ?: ""))
        val feedPageIndex = feedParam.getPageNumber()
        val scene = feedParam.getScene()
        // 开始计时
        val tracker = PageRenderingTracker.Companion
        tracker.findPageRenderingTracker(scopeContext)?.also {
            it.addAttribute(Const.ABConfigName.ABTEST_HOME_PARTITION.name,
                "${Const.ABConfigName.ABTEST_HOME_PARTITION.name}:1")
            if (CustomerApolloUtil.getBootPrefetchSwitch() ==1) {
                it.addAttribute("bootPrefetchEnabled","bootPrefetchEnabled:1")
            }
        }
        //启动耗时添加
        LaunchAppTracker.beginTrace("RequestFeedIndex")
        //增加场景变量
        tracker.setHomeScene(scopeContext,scene)
        // Opens the page rendering trace that both requests close. The callbacks later mark
        // req_end, req_end2 and parse on it.
        tracker.trackWithApiName(scopeContext, "/feed/indexV3", "req_begin")

        headerQueue.append(
            HeaderFetchTask(object : CRpcCallBackWithTraceId<HomeEntity>() {
                // Set in onSuccess below before super.onSuccess is called, so handlers reached
                // from there can report whether the result was a prefetch hit. It stays false when
                // the result is not a CRpcResult.
                var isPreload : Boolean = false

                override fun onRpcFailure(e: SFRpcException?) {
                    // A null exception returns at once. The resource keeps its loading state and
                    // nothing is tracked.
                    e ?: return

                    HeaderTracker.onHeaderFail()
                    AppLogger.info(TAG, "fetchHeader failed which page is $feedPageIndex, and the recId is " + (feedParam.getRecId() ?: ""))
                    // 结束计时
                    tracker.setPrefetchHit(scopeContext,isPreload)
                    tracker.trackEnd(scopeContext, "req_end", 1, "")
                    // A positive error code ends the launch and performance traces. A zero or
                    // negative code clears them instead.
                    if (e.code> 0) {
                        LaunchAppTracker.endTrace("RequestFeedIndex")
                        PerformanceTracker.getInstance().endTrace("requestFeedDataCallback")
                    } else {
                        LaunchAppTracker.clear()
                        PerformanceTracker.getInstance().clear()
                    }

                    var address = ""
                    val baseResult = (e.getResult())
                    if (baseResult is CRpcResult<*>) {
                        address = baseResult.getUrl()
                    }
                    val bundle = Bundle()
                    if (!TextUtils.isEmpty(address)){
                        bundle.putString("url",address)
                    }
                    bundle.putInt("pageNumber",feedPageIndex)
                    bundle.putString("trace_id",e.getTraceId())
                    bundle.putInt("scene",scene)
                    // A failed result may still carry a HomeEntity. It is stored in the error
                    // resource and used for the address report; a non-HomeEntity payload becomes
                    // null.
                    val newData = (baseResult?.getData() as?HomeEntity)
                    val lastAddress = getSceneAddress(scene)
                    // 12288 is the header failure code, which is also written when a success has
                    // no data. fetchFeed compares the header code with 8192 to compute
                    // headerIsSuccess.
                    resource = resource.withHeaderResource(
                        RepoResource.error(
                            e.getCode(),
                            e.message,
                            newData,
                            bundle
                        ),
                        12288
                    )
                    val currentAddress = extractAddress(newData)
                    reportFeedResult(
                        e.code,
                        e.rawMessage,
                        false,
                        false,
                        lastAddress,
                        currentAddress,
                        feedPageIndex,
                        1,
                        orderPageScene,isPreload)
                }

                override fun onRpcSuccess(data: HomeEntity?, serviceTime: Long, traceId: String) {
                    AppLogger.info(TAG, "fetchHeader success which page is $feedPageIndex, and the recId is " + (feedParam.getRecId() ?: ""))
                    LaunchAppTracker.endTrace("RequestFeedIndex")
                    tracker.setPrefetchHit(scopeContext,isPreload)
                    // 结束计时
                    if (resource.hasFeedResult()) {
                        tracker.setHeaderFirstResponded(scopeContext, false)
                        tracker.track(scopeContext, "req_end")
                        tracker.track(scopeContext, "req_end2");
                    } else {
                        tracker.setHeaderFirstResponded(scopeContext, true)
                        tracker.track(scopeContext, "req_end")
                    }
                    PerformanceTracker.getInstance().endTrace("requestFeedDataCallback")
                    val bundle = Bundle()
                    bundle.putInt("pageNumber",feedPageIndex)
                    bundle.putString("trace_id",traceId)
                    bundle.putInt("scene",scene)
                   val lastAddress = getSceneAddress(scene)
                    data?.let {
                        HeaderTracker.onHeaderSuccess()
                        val result =  RepoResource.success(data,bundle)
                        // With unLoadFeed == 1, the pending feed is cancelled through the callback
                        // and the feed slot is filled with an empty error and code 64. Only then
                        // is header success 8192 written, so the published state already has both
                        // parts settled.
                        if (it.unLoadFeed == 1) {
                            noNeedFeedCallback.invoke()
                            resource =  resource.withFeedResource(
                                RepoResource.error(""),
                                64, false)
                            resource = resource.withHeaderResource(result,8192)
                        } else {
                            resource = resource.withHeaderResource(result,8192)
                        }
                    } ?: run {
                        // A success without data is treated as a header failure with code 12288,
                        // carrying no message and no entity.
                        HeaderTracker.onHeaderFail()
                        val result = RepoResource.error<HomeEntity>(
                            0,
                            null,
                            null,
                            bundle
                        )
                        resource = resource.withHeaderResource(
                            result,
                            12288)
                    }

                    // Applies the same check as extractAddress: the home address is used only when
                    // it exists and AddressValidator accepts it.
                    val currentAddress = data?.takeIf {
                        it.mAddrEntity != null && it.mAddrEntity!!.getHomeAddress() != null &&
                            AddressValidator.isValid(it.mAddrEntity!!.getHomeAddress()!!.address)
                    }?.run { data.mAddrEntity!!.getHomeAddress()!!.address }
                    reportFeedResult(
                        code = 0,
                        msg = null,
                        isSuccess = true,
                        hasMore = data?.mFeedEntity?.getHasMore() ?: false,
                        lastAddress = lastAddress,
                        currentAddress = currentAddress,
                        pageIndex = feedPageIndex,
                        divideTrackType = 1,
                        scene = orderPageScene,
                        isPreload = isPreload)
                    tracker.trackEnd(scopeContext,"parse")
                }

                override fun onSuccess(result: RpcResult<HomeEntity?>) {
                    if (result is CRpcResult<*>) {
                        isPreload = result.isPreload
                    }
                    super.onSuccess(result)
                }
            }, feedParam), SerialTaskQueue.AppendMode.ReplaceStrict
        )
    }

    /**
     * Queues the feed request and returns its Cancelable so refreshLoadAll can cancel it. The
     * standalone flag is passed to every withFeedResource call and decides whether
     * reportFeedRequest runs.
     */
    private fun fetchFeed(
        scopeContext: ScopeContext?,
        feedParam: FeedParam,
        standalone: Boolean
    ): Cancelable {
        val feedPageIndex = feedParam.getPageNumber()
        val orderPageScene = getSceneForTrack(feedParam)
        // omega 请求发起
        HomeOmegaHelper.getInstance().trackRequestStart(orderPageScene, CustomerSystemUtil.getNetworkType(scopeContext?.context),
            2, feedPageIndex)
        AppLogger.info(TAG, "begin fetchFeed which page is $feedPageIndex, and the recId is " + (feedParam.getRecId() ?: "") + ", standalone is $standalone")
        val scene = feedParam.getScene()
        val pendingTask = feedQueue.append(FeedFetchTask(object : CRpcCallBackWithTraceId<HomeEntity>() {
            var isPreload : Boolean = false

            override fun onRpcSuccess(
                data: HomeEntity?,
                serviceTime: Long,
                traceId: String
            ) {
                AppLogger.info(TAG, "fetchFeed success which page is $feedPageIndex, and the recId is " + (feedParam.getRecId() ?: "") + ", standalone is $standalone")
                if (!standalone) {
                    // headerIsSuccess is read from the shared resource when the feed answers. It
                    // is false while the header is still pending or after it failed.
                    val headerIsSuccess = 8192 == resource.currentStatus.headerStatusCode
                    reportFeedRequest(true,traceId,feedParam.getRecId(),
                        headerIsSuccess = headerIsSuccess)
                    // The feed marks req_end2 only when the header has already answered. Otherwise
                    // the header marks it when it arrives.
                    if (resource.hasHeaderResult()) {
                        PageRenderingTracker.Companion.trackEnd(scopeContext,"req_end2")
                    }
                }
                val bundle = Bundle()
                bundle.putInt("pageNumber",feedPageIndex)
                bundle.putString("trace_id",traceId)
                bundle.putInt("scene",scene)
                val lastAddress = getSceneAddress(scene)
                // Feed success writes 32. A null body writes an empty error with code 48, the same
                // code used for a request failure.
                data?.let {
                    resource = resource.withFeedResource(
                        RepoResource.success(data,bundle),
                        32,
                        standalone)
                } ?: run {
                    val empty= RepoResource.error<HomeEntity>(0,null,null,bundle)
                    resource = resource.withFeedResource(
                        empty,
                        48,
                        standalone)
                }
                val currentAddress = extractAddress(data)
                reportFeedResult(
                    0,
                    null,
                    true,
                    data?.mFeedEntity?.getHasMore() ?: false,
                    lastAddress,
                    currentAddress,
                    feedPageIndex,
                    2,
                    orderPageScene,isPreload)

            }

            override fun onRpcFailure(e: SFRpcException?) {
                // A null exception leaves the feed in its loading state and reports nothing.
                e?:return
                if (!standalone) {
                    val headerIsSuccess = 8192 == resource.currentStatus.headerStatusCode
                    reportFeedRequest(false, e.traceId, feedParam.getRecId(), e.code, headerIsSuccess)
                }
                AppLogger.info(TAG, "fetchFeed failed which page is $feedPageIndex, and the recId is " + (feedParam.getRecId() ?: "") + ", standalone is $standalone")
                // On failure, req_end2 is ended with an error flag whenever a header result
                // exists, and this happens for standalone loads too.
                if (resource.hasHeaderResult()) {
                    PageRenderingTracker.Companion.trackEnd(scopeContext,"req_end2",1,"")
                }
                val bundle = Bundle()
                bundle.putInt("pageNumber",feedPageIndex)
                bundle.putString("trace_id",e.getTraceId())
                bundle.putInt("scene",scene)
                // Any payload in the failed result that is not a HomeEntity becomes null, which
                // reports hasMore as false and gives no current address.
                val homeEntity = e.getResult()?.getData() as?HomeEntity
                val lastAddress = getSceneAddress(scene)
                resource = resource.withFeedResource(
                    RepoResource.error(e.getCode(),e.message,homeEntity,bundle),
                    48,standalone)
                val currentAddress = extractAddress(homeEntity)
                reportFeedResult(
                    e.code,
                    e.rawMessage,
                    false,
                    homeEntity?.mFeedEntity?.getHasMore() ?: false,
                    lastAddress,
                    currentAddress,
                    feedPageIndex,
                    2,
                    orderPageScene,isPreload)
            }

            override fun onSuccess(result: RpcResult<HomeEntity?>) {
                if (result is CRpcResult<*>) {
                    isPreload = result.isPreload
                }
                super.onSuccess(result)
            }
        }, feedParam), SerialTaskQueue.AppendMode.ReplaceStrict)

        return pendingTask
    }

    /**
     * Forwards the outcome to HomeOmegaHelper.trackFeedResult. In this file, divideTrackType is 1
     * for header results and 2 for feed results.
     */
    fun reportFeedResult(
        code: Int,
        msg: String?,
        isSuccess: Boolean,
        hasMore: Boolean,
        lastAddress: AddressEntity?,
        currentAddress: AddressEntity?,
        pageIndex: Int = 0,
        divideTrackType : Int    ,
        scene :Int ,
        isPreload: Boolean = false) {
        HomeOmegaHelper.getInstance().trackFeedResult(
            code,
            msg, isSuccess, hasMore,
            lastAddress,
            currentAddress,
            pageIndex = pageIndex,
            divideTrackType= divideTrackType,
            isPreload = isPreload,
            scene = scene
        )
    }

    /**
     * Returns the home address only when AddressValidator accepts it. A null entity or any missing
     * link from mAddrEntity to the home address gives null.
     */
    fun extractAddress(entity: HomeEntity?): AddressEntity? {
        return if (AddressValidator.isValid(entity?.mAddrEntity?.getHomeAddress()?.address) && entity != null) {
            entity.mAddrEntity?.getHomeAddress()?.address
        } else null
    }

    /**
     * Only scene 1 has a reference address, taken from the customer address manager's default
     * address. Every other scene reports null as lastAddress.
     */
    fun getSceneAddress(scene : Int) : AddressEntity? {
        return when (scene) {
            1 -> CustomerManagerLoader.getManager(
                ICustomerAddressManager::class.java).getDefaultAddress()
            else -> null
        }
    }

    /**
     * Called only for non-standalone feed responses. errno keeps its default of 0 on success, and
     * failures pass the exception code.
     */
    fun reportFeedRequest(isSuccess: Boolean,
                          traceId: String?,
                          recId: String?,
                          errno : Int = 0,
                          headerIsSuccess: Boolean) {
        HomeOmegaHelper.getInstance().trackFeedRequest(isSuccess, errno, recId, traceId, headerIsSuccess)
    }

}
