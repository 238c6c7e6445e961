/*
 * Unlike a shared singleton, a new model is built per caller. Each detail request is a GET whose
 * query holds the common parameters plus product_id and barcode. The reply is parsed by Gson into
 * BoletoDetailModel and delivered on the main thread.
 */
package com.didi.payment.utilities.v2.net

import android.content.Context
import com.didi.payment.commonsdk.net.MemberLoginCallback
import com.didi.payment.commonsdk.net.WNetModel
import com.didi.payment.utilities.v2.resp.BoletoDetailModel
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.net.rpc.http.annotation.Get
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.QueryParameter
import com.didichuxing.foundation.rpc.annotation.TargetThread
import com.didichuxing.foundation.rpc.annotation.ThreadType

/** The boleto requests of the wallet server (product 606 is the boleto payment). */
class BoletoV2NetModel(context: Context) : WNetModel<BoletoV2NetModel.BoletoRpcService>(context, BoletoRpcService::class.java) {

    fun getBoletoDetailInfo(productId: String, barcode: String?, callback: MemberLoginCallback<BoletoDetailModel?>) {
        // The common-parameter map is mutated in place to add the two request fields.
        val params = getCommonParam(context)
        params["product_id"] = productId
        // A null barcode is sent as an empty value. For example, ("606", null) gives
        // product_id=606&barcode= in the query.
        params["barcode"] = barcode ?: ""
        // The MemberLoginCallback is handed to the service as its CallbackV2, so the caller's
        // callback receives the result directly.
        service.getBoletoDetail(params, callback)
    }

    /** The same request, for the route's interceptor. */
    fun getBoletoDetailInfoWithCallback(productId: String, barcode: String?, callback: MemberLoginCallback<BoletoDetailModel?>) {
        // The arguments are forwarded unchanged, so this makes exactly the same request.
        getBoletoDetailInfo(productId, barcode, callback)
    }

    interface BoletoRpcService : RpcService {
        @Get
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/boleto/detail")
        fun getBoletoDetail(
            @QueryParameter("") params: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.CallbackV2<BoletoDetailModel?>
        )
    }
}
