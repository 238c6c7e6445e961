/*
 * The header and feed requests of the home page as tasks of the repo's serial queues: the call to
 * /feed/indexV3 runs on the queue's work thread, its answer (or failure) reaches the callback on
 * the main thread, and a task cancelled before then delivers nothing.
 */
package com.didi.soda.home.topgun.manager

import com.didi.nova.assembly.serial.SerialTask
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.entity.topgun.HomeEntity
import com.didi.soda.customer.foundation.rpc.net.CRpcCallBackWithTraceId
import com.didi.soda.customer.foundation.rpc.net.RpcResult
import com.didi.soda.manager.CustomerManagerLoader
import com.didi.soda.manager.base.ICustomerAddressManager
import java.io.IOException

open class HomeFetchTask(
    private val partition: Int,
    private val callback: CRpcCallBackWithTraceId<HomeEntity>,
    private val feedParam: FeedParam
) : SerialTask() {

    private var result: RpcResult<HomeEntity>? = null
    private var failure: IOException? = null

    override fun onWorkThread() {
        val address = CustomerManagerLoader.getManager(ICustomerAddressManager::class.java)?.getDefaultAddress()
        try {
            result = CustomerRpcManagerProxy.getInstance().getHomeIndex(partition, feedParam.getScene(),
                feedParam.getPageNumber(), feedParam.feedPageSize, feedParam.getRecId() ?: "",
                feedParam.reRankInfo ?: "", address?.poi?.poiId ?: "", address?.poi?.cityId ?: 0,
                HomeFilterManager.getInstance().filterInfo)
        } catch (e: IOException) {
            failure = e
        } catch (e: RuntimeException) {
            failure = IOException(e)
        }
    }

    override fun onMainThread() {
        val error = failure
        if (error != null) {
            callback.onFailure(error)
        } else {
            callback.onSuccess(result)
        }
    }

    override fun onCancel() {
    }
}

class HeaderFetchTask(callback: CRpcCallBackWithTraceId<HomeEntity>, feedParam: FeedParam) :
    HomeFetchTask(1, callback, feedParam)

class FeedFetchTask(callback: CRpcCallBackWithTraceId<HomeEntity>, feedParam: FeedParam) :
    HomeFetchTask(2, callback, feedParam)
