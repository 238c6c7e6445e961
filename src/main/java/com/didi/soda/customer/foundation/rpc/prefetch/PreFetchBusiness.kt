/*
 * Starts prefetches of shop business data from home-feed entries, search results and goods items.
 * Each request carries its own callback, which reports the result to PreFetchManager and then to
 * CallbackRegistry. Every callback is also kept in callBacks. clear() takes the still-waiting
 * tasks for those callbacks out of PreFetchManager and holds them in preFetchTasks.
 * releasePreFetchTasks() then submits the held tasks back, so it only has work to do after clear()
 * has run.
 */
package com.didi.soda.customer.foundation.rpc.prefetch

import actinfo.ActInfoManager
import com.didi.soda.business.manager.BusinessConfigRepo
import com.didi.soda.business.model.BusinessGoodsItemRvModel
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.rpc.entity.ActInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.ActionInfoEntity
import com.didi.soda.customer.foundation.rpc.entity.AnchorInfo
import com.didi.soda.customer.foundation.rpc.entity.BusinessEntity
import com.didi.soda.customer.foundation.rpc.net.CRpcCallBackWithTraceId
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.repo.RepoFactory
import com.didi.soda.home.topgun.binder.model.HomeBusinessInfoRvModel
import com.didi.soda.home.topgun.manager.HomeOmegaHelper
import com.didi.soda.manager.CustomerManagerLoader
import reporting.ExceptionReporter
import com.didi.soda.customer.foundation.rpc.net.RpcResult

class PreFetchBusiness {

    /**
     * 预取请求容器
     */
    private val callBacks = ArrayList<CRpcCallBackWithTraceId<BusinessEntity>>()
    /**
     * Tasks pulled back by collectPreFetchTasks; they stay here until releasePreFetchTasks
     * resubmits them.
     */
    private val preFetchTasks = ArrayList<PreFetchTask>()

    fun clear() {
        collectPreFetchTasks()
        callBacks.clear()
    }

    /**
     * Returns null when the goods item has no id. Otherwise the flag goes through an
     * ActionInfoEntity type: isBtn=true gives type 3 and then actionType 2, and false gives type 2
     * and then actionType 1.
     */
    private fun buildAnchorInfo(good: BusinessGoodsItemRvModel, isBtn: Boolean): AnchorInfo? {
        var actionInfo: ActionInfoEntity? = null
        val itemId = good.mGoodsId
        if (!itemId.isNullOrEmpty()) {
            actionInfo = ActionInfoEntity().also {
                it.itemId = itemId ?: ""
                it.type = if (isBtn) 3 else 2
            }
        }
        return actionInfo?.let {
            AnchorInfo().also {info ->
                info.itemId = actionInfo.itemId
                if (actionInfo.type == 2) {
                    info.actionType = 1
                } else if (actionInfo.type == 3) {
                    info.actionType = 2
                }
            }
        }
    }

    /**
     * Falls back to type 1 when the repo has no value or no entry for this id. Any exception while
     * reading the entry is reported and the default is kept.
     */
    private fun getBusinessType(businessId: String): Int {
        var type = 1
        RepoFactory.getRepo(BusinessConfigRepo::class.java).value?.let {
            try {
                if (it[businessId] != null) {
                    type = it[businessId]?.businessType!!
                }
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
            }
        }
        return type
    }

    /**
     * 收集已经发起请求的预取任务
     */
    private fun collectPreFetchTasks() {
        // Only callbacks whose request is still waiting in PreFetchManager yield a task. Each
        // found task is removed there, so it is held only in preFetchTasks.
        for (cb in callBacks) {
            val task = PreFetchManager.getWaitingTaskByCallback(cb)
            if (task != null) {
                preFetchTasks.add(task)
                PreFetchManager.removeWaitingTask(task)
            }
        }
    }

    /**
     * 首页预取
     */
    fun preFetchFromHome(rvModel: HomeBusinessInfoRvModel, sourceFrom: String, position: Int) {
        val shopData = HomeOmegaHelper.getInstance().getBusinessBiData(rvModel, null)
        // Search results always send fulfillment mode 0; every other source uses the model's own
        // fulfillmentMode.
        val fullModel = if (sourceFrom == "searchResult") 0 else rvModel.fulfillmentMode
        val shopId = rvModel.mShopId
        preFetchBusinessData(
            sourceFrom,
            position,
            shopId,
            fullModel,
            shopData
        )
    }

    fun preFetchBusinessData(
        sourceFrom: String,
        position: Int,
        shopId: String,
        fullModel: Int = 0,
        extra: String? = null,
        anchorInfo: AnchorInfo? = null,
        actInfo: ActInfoEntity? = null
    ) {
        // onSuccess passes the full result to PreFetchManager first, and only then passes the bare
        // data to CallbackRegistry, keyed by this callback instance.
        val callBackWithTraceId = object : CRpcCallBackWithTraceId<BusinessEntity>() {

            override fun onRpcSuccess(data: BusinessEntity?, serviceTime: Long, traceId: String) {}

            override fun onSuccess(result: RpcResult<BusinessEntity>) {
                PreFetchManager.onCallbackSuccess(this, result)
                CallbackRegistry.notifyResult(this, result.data)
            }
        }

        callBackWithTraceId.sourceFrom = sourceFrom
        callBackWithTraceId.position = position

        // The business type is looked up from BusinessConfigRepo at the moment of each request,
        // not cached here.
        PreFetchRequestCenter.getInstance().fetchBusinessInfo(
            shopId,
            extra,
            null,
            anchorInfo,
            actInfo,
            fullModel, getBusinessType(shopId), 0, "", "", callBackWithTraceId
        )
        // Registered after the request is issued, so that clear() can later match this callback to
        // its waiting task.
        callBacks.add(callBackWithTraceId)
    }

    /**
     * Returns without fetching if any argument is null. Otherwise it fires two prefetches for the
     * same shop: one anchored as a button action and one as an item action. Both use the act info
     * from ActInfoManager, after it is updated with the JSON of mActinfo; that JSON is null when
     * mActinfo is missing or serialization throws.
     */
    fun preFetchGoods(good: BusinessGoodsItemRvModel?, sourceFrom: String?, position: Int?) {
        if (good == null) {
            return
        }

        if (sourceFrom == null) {
            return
        }

        if (position == null) {
            return
        }

        var anchor = buildAnchorInfo(good, true)
        var anchor2 = buildAnchorInfo(good, false)
        val actInfo = good.mActinfo?.let {
            try {
                GsonUtil.toJson(it)
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
                null
            }
        }
        val actInfoManager = CustomerManagerLoader.getManager(ActInfoManager::class.java).also {
            it.updateActInfo(actInfo)
        }
        preFetchBusinessData(sourceFrom, position, good.mBusinessId, 0, "", anchor, actInfoManager.actInfo)
        preFetchBusinessData(sourceFrom, position, good.mBusinessId, 0, "", anchor2, actInfoManager.actInfo)
    }

    /**
     * 触发优先级预取任务
     */
    fun releasePreFetchTasks() {
        // Submits every held task in insertion order, then empties the list, so a second call
        // without a new clear() submits nothing.
        val iterator = preFetchTasks.iterator()
        while (iterator.hasNext()) {
            PreFetchManager.submitTask(iterator.next())
        }
        preFetchTasks.clear()
    }
}
