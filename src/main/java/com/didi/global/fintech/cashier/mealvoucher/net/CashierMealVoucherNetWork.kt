/*
 * Wraps the cashier RPC service for the actual channel list call and passes the request and
 * callback straight through.
 */
package com.didi.global.fintech.cashier.mealvoucher.net

import android.content.Context

import com.didi.global.fintech.cashier.model.net.response.CashierBaseResponse
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.RpcServiceFactory

class CashierMealVoucherNetWork(val context: Context) {

    /**
     * Created on first use, so the RPC service is only built once a request is made; later calls
     * reuse the same instance.
     */
    private val cashierApiRpcService by lazy {
        RpcServiceFactory(context).newRpcService(
            CashierRpcService::class.java,
            "https://cashier.example/gulfstream/cashier/wakanda/outer/"
        )
    }

    fun getActualChannelList(
        request: ActualChannelListRequest,
        callback:  RpcService.CallbackV2<CashierBaseResponse<ActualChannelListResp>>
    ) {
        cashierApiRpcService.getActualChannelList(request, callback)
    }
}
