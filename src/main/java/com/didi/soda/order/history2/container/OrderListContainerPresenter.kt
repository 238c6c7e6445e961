/*
 * Loads the data for the order list container in two steps. doRefresh shows the global loading
 * view and asks for the often-bought list first. Only when that list comes back null or empty does
 * it request the order history, using the same biz line. Either success hides the loading and
 * abnormal views, wraps the entity with its serviceTime and traceId in a Data, and hands it to
 * callBack. A failure hides the same views, then shows a network error when offline and a server
 * error message otherwise.
 */
package com.didi.soda.order.history2.container

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils

import com.didi.soda.customer.R
import com.didi.soda.customer.app.GlobalContext
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.entity.order.OftenBuyEntity
import com.didi.soda.customer.foundation.rpc.entity.order.OrderHistoryEntity
import com.didi.soda.customer.foundation.rpc.net.CRpcCallBackWithTraceId
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.storage.AppConfigStorage
import com.didi.soda.customer.foundation.util.CustomerApolloUtil
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didi.soda.customer.foundation.util.CustomerSystemUtil
import com.didi.soda.customer.foundation.util.ServiceLocator
import com.didi.soda.order.history.omega.OrderAgainOmegaHelper
import com.didi.soda.order.history2.container.OrderListContainerComponent.Data
import com.didi.soda.order.history2.container.OrderListContainerComponent.TabType
import com.didi.unifylogin.api.OneLoginFacade
import com.didi.unifylogin.listener.LoginListeners

class OrderListContainerPresenter(val callBack: OrderListContainerComponent.CallBack) : Contract.IOrderListContainerPresenter() {
    /** A sign-in (from the list's own sign-in button, or elsewhere) loads the list again for the user. */
    private val loginListener = object : LoginListeners.LoginListener {
        override fun onSuccess(activity: Activity?, token: String?) {
            doRefresh(scopeContext?.bundle)
        }

        override fun onCancel() {}
    }

    override fun onCreate() {
        // onCreate runs the first load with the scope bundle, which may be null; in that case the
        // biz line falls back to an empty string.
        val bundle = scopeContext?.bundle
        doRefresh(bundle)
        LoginUtil.addLoginListener(loginListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        OneLoginFacade.getFunction().removeLoginListener(loginListener)
    }

    override fun doRefresh(bundle: Bundle?) {
        logicView.showGlobalLoading()
        requestOrderAgain(bundle)
    }

    /**
     * This is the second step, reached only after an empty often-bought response, and it passes on
     * the biz line already read from the bundle.
     */
    private fun requestHistory(needBizLine: String) {
        if (!LoginUtil.isLogin()) {
            logicView.showNoLogin()
            return
        }

        val callback = object : CRpcCallBackWithTraceId<OrderHistoryEntity>() {
            override fun onRpcSuccess(entity: OrderHistoryEntity, serviceTime: Long, traceId: String) {
                logicView.hideGlobalLoading()
                logicView.hideAbnormalView()

                val data = Data().apply {
                    this.tabType = TabType.HISTORY
                    this.historyData = entity
                    this.serviceTime = serviceTime
                    this.traceId = traceId
                }
                callBack.onFetchDataSuccess(data)
            }

            override fun onRpcFailure(ex: SFRpcException?) {
                super.onRpcFailure(ex)

                logicView.hideGlobalLoading()
                logicView.hideAbnormalView()
                if (!CustomerSystemUtil.isNetworkAvailable(context)) {
                    logicView.showNetError()
                } else {
                    // The server message replaces the default text only when it is non-empty and
                    // does not contain "java", so exception-style text is not shown.
                    var message = context.resources.getString(R.string.customer_service_not_connected)
                    if (ex != null && !TextUtils.isEmpty(ex.message)) {
                        val targetMessage = ex.message
                        if (targetMessage != null && !targetMessage.contains("java")) {
                            message = targetMessage
                        }
                    }
                    logicView.showServerError(message)
                }
            }
        }
        // 判断是否需要保鲜
        val appConfigStorage = ServiceLocator.getService(AppConfigStorage::class.java)
        // The request asks the server to refresh (1) when more than 86400000 ms have passed since
        // lastRefreshTime; for example, a lastRefreshTime of 0 gives 1.
        val interval = System.currentTimeMillis() - appConfigStorage.getData().lastRefreshTime
        val refresh = interval > DateUtils.DAY_IN_MILLIS
        // 冷热数据
        val isColdData = !GlobalContext.isHotLaunch()
        CustomerRpcManagerProxy.getInstance().getOrderHistoryList(0, if (refresh) 1 else 0, needBizLine, if (isColdData) 1 else 0, CustomerApolloUtil.getOrderHistoryConfig(), callback)

    }

    private fun requestOrderAgain(bundle: Bundle?) {
        if (!LoginUtil.isLogin()) {
            logicView.showNoLogin()
            return
        }
        val appConfigStorage = ServiceLocator.getService(AppConfigStorage::class.java)
        val interval = System.currentTimeMillis() - appConfigStorage.getData().lastRefreshTime
        val refresh = interval > DateUtils.DAY_IN_MILLIS

        // The biz line is read under "needBizLine" first and then under "needbizline"; a missing
        // bundle or key yields an empty string, which is still sent.
        var needBizLine = bundle?.getString("needBizLine", "") ?: ""
        if (TextUtils.isEmpty(needBizLine)) {
            needBizLine = bundle?.getString("needbizline", "") ?: ""
        }
        CustomerRpcManagerProxy.getInstance().getOftenBuyList(if (refresh) 1 else 0, needBizLine, object : CRpcCallBackWithTraceId<OftenBuyEntity>() {
            override fun onRpcSuccess(t: OftenBuyEntity?, serviceTime: Long, traceId: String) {
                /**
                 * 首先判断有没有数据返回，无数据返回时，加载历史订单
                 */

                val list = t?.list
                // An empty list is treated like no data: the loading view stays up while the
                // history request runs.
                if (list == null || list.size == 0) {
                    requestHistory(needBizLine)
                } else {
                    logicView.hideGlobalLoading()
                    logicView.hideAbnormalView()

                    // The recall is tracked with the list size only on this non-empty path.
                    OrderAgainOmegaHelper.getInstance().trackRecallBack(list.size)
                    val data = Data().apply {
                        this.tabType = TabType.ORDER_AGAIN
                        this.orderAgainData = t
                        this.serviceTime = serviceTime
                        this.traceId = traceId
                    }
                    callBack.onFetchDataSuccess(data)
                }
            }

            override fun onRpcFailure(ex: SFRpcException?) {
                logicView.hideGlobalLoading()
                logicView.hideAbnormalView()
                if (!CustomerSystemUtil.isNetworkAvailable(context)) {
                    logicView.showNetError()
                } else {
                    // This follows the same message rule as the history failure: a null, empty or
                    // "java"-containing message falls back to the default string.
                    var message = ex?.message
                            ?: ""
                    if ((ex?.message?.contains("java") == true) ||
                            message.isEmpty()) {
                        message = context.resources.getString(R.string.customer_service_not_connected)
                    }
                    logicView.showServerError(message)
                }
                // This is tracked after the view update, on both offline and server failures; a
                // null ex puts the text "null" into both the message and the code.
                OrderAgainOmegaHelper.getInstance().trackListError(7, "${ex?.message}\uff0ccode:${ex?.code}")
            }
        })
    }
}
