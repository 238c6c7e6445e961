/*
 * Fetches top-up entry data through a GET request. getTopUpEnter takes the shared request
 * parameters from WNetModel, adds sourceZone and passes the map to TopUpRpcService. The
 * annotations on that service set the path, Gson serialization, a monitoring interceptor and a
 * connect timeout of 30000. The callback is delivered on the main thread.
 */
package com.didi.payment.wallet.open.net

import android.content.Context
import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didi.payment.commonsdk.net.WNetModel
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Get
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Interception
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.QueryParameter
import com.didichuxing.foundation.rpc.annotation.Serialization
import com.didichuxing.foundation.rpc.annotation.TargetThread
import com.didichuxing.foundation.rpc.annotation.ThreadType
import com.didichuxing.foundation.rpc.annotation.Timeout

class TopUpNetModel(context: Context) :
    WNetModel<TopUpNetModel.TopUpRpcService>(context, TopUpNetModel.TopUpRpcService::class.java) {
    fun getTopUpEnter(sourceZone: String, callback: RpcService.Callback<TopUpSelectResp>) {
        val serviceAddCard = service
        val addCardParams = getCommonParam(context)
        // This assignment overwrites any sourceZone already present in the shared parameter map.
        addCardParams["sourceZone"] = sourceZone
        serviceAddCard.getTopUpSelect(addCardParams, callback)
    }


    @Interception(RequestMonitorInterceptor::class)
    @Timeout(connectTimeout = 30000L)
    interface TopUpRpcService : RpcService {
        /**
         * The whole parameter map goes out under a QueryParameter with an empty name, and the Gson
         * result is parsed into TopUpSelectResp.
         */
        @Get
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v1/cashin/select")
        @Serialization(GsonSerializer::class)
        fun getTopUpSelect(
            @QueryParameter("") params: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<TopUpSelectResp>
        ): Any

    }


}
