/*
 * Loads the order history page by page (/order/history/list, the latest orders first) and hands
 * each page on twice: the rows of all pages loaded so far (one OrderHistoryItem per order) to
 * onListUpdated, and the page's answer as a Resource to onResourceUpdated (an error Resource
 * with the server's message when the request fails). A first page the order list container
 * already fetched is taken from its data instead of being asked for again. The source needs a
 * refresh until a first page came back, and again when setNeedRefresh says so.
 */
package com.didi.soda.order.history.data

import android.os.Bundle
import android.text.TextUtils
import com.didi.app.nova.skeleton.repo.Resource
import com.didi.app.nova.support.view.recyclerview.binder.RecyclerModel
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.entity.order.ExtConfigEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryEntity
import com.didi.soda.customer.foundation.rpc.entity.order.PersonalCenterEvaluationEntity
import com.didi.soda.customer.foundation.rpc.net.CRpcCallBackWithTraceId
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.widget.ribbon.RibbonEntity
import com.didi.soda.order.history.BoughtShopsRvModel
import com.didi.soda.order.history.binder.OrderHistoryItem
import com.didi.soda.order.history2.container.OrderListContainerComponent

class OrderHistoryDataSource(private val isUnevaluated: Boolean) {

    private var onListUpdated: ((List<RecyclerModel>?) -> Unit)? = null
    private var onResourceUpdated: ((Resource<OrderHistoryEntity>?) -> Unit)? = null
    private val orderModels = ArrayList<OrderHistoryItem>()
    private var firstPage: OrderHistoryEntity? = null
    private var containerData: OrderListContainerComponent.Data? = null
    private var pageIndex = 0
    private var hasMore = false
    private var needRefresh = true

    fun setOnListUpdated(listener: (List<RecyclerModel>?) -> Unit) {
        onListUpdated = listener
    }

    fun setOnResourceUpdated(listener: (Resource<OrderHistoryEntity>?) -> Unit) {
        onResourceUpdated = listener
    }

    fun setContainerData(data: OrderListContainerComponent.Data?) {
        containerData = data
    }

    fun setNeedRefresh(needRefresh: Boolean) {
        this.needRefresh = needRefresh
    }

    fun needRefresh(): Boolean = needRefresh

    fun hasMore(): Boolean = hasMore

    fun getPageIndex(): Int = pageIndex

    fun getOrderModels(): List<OrderHistoryItem> = orderModels

    fun getExtConfig(): ExtConfigEntity? = firstPage?.extConfig

    fun getEvaluationEntity(): PersonalCenterEvaluationEntity? = firstPage?.evaluation

    fun getRibbonLayout(): List<RibbonEntity>? = firstPage?.ribbonLayout

    fun getBoughtShopsModel(): BoughtShopsRvModel? =
        firstPage?.boughtShops?.let { BoughtShopsRvModel.convert(it, null, firstPage?.recId) }

    fun refresh(bundle: Bundle?) {
        // The container's history is used once, for the first page it was fetched as.
        val fetched = containerData?.historyData
        if (fetched != null && !isUnevaluated) {
            containerData?.historyData = null
            onPage(0, fetched)
            return
        }
        request(0, bundle)
    }

    fun loadMore(bundle: Bundle?) {
        request(pageIndex + 1, bundle)
    }

    private fun request(page: Int, bundle: Bundle?) {
        var needBizLine = bundle?.getString("needBizLine", "") ?: ""
        if (TextUtils.isEmpty(needBizLine)) {
            needBizLine = bundle?.getString("needbizline", "") ?: ""
        }
        val callback = object : CRpcCallBackWithTraceId<OrderHistoryEntity>() {
            override fun onRpcSuccess(entity: OrderHistoryEntity?, serviceTime: Long, traceId: String) {
                onPage(page, entity ?: OrderHistoryEntity())
            }

            override fun onRpcFailure(ex: SFRpcException?) {
                super.onRpcFailure(ex)
                onResourceUpdated?.invoke(Resource.error(ex?.message, null))
            }
        }
        val refresh = if (page == 0 && needRefresh) 1 else 0
        val coldData = if (GlobalContext.isHotLaunch()) 0 else 1
        val config = CustomerApolloUtil.getOrderHistoryConfig()
        if (isUnevaluated) {
            CustomerRpcManagerProxy.getInstance().getOrderHistoryList(page, refresh, needBizLine, coldData, config, 1, callback)
        } else {
            CustomerRpcManagerProxy.getInstance().getOrderHistoryList(page, refresh, needBizLine, coldData, config, callback)
        }
    }

    private fun onPage(page: Int, entity: OrderHistoryEntity) {
        if (page == 0) {
            firstPage = entity
            orderModels.clear()
        }
        pageIndex = page
        hasMore = entity.hasMore == 1
        needRefresh = false
        entity.orderList?.forEach { orderModels.add(OrderHistoryItem(it)) }
        onListUpdated?.invoke(ArrayList<RecyclerModel>(orderModels))
        onResourceUpdated?.invoke(Resource.success(entity))
    }
}
