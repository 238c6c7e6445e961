/*
 * Keeps one lazily created CsNetModel that wraps CsRpcService. getCouponData turns its arguments
 * into a JSON body and posts it with the common parameters as the query. The reply is parsed by
 * Gson into CsCashbackResp and delivered to the callback on the main thread.
 */
package com.didi.payment.utilities.base

import android.content.Context
import com.didi.payment.commonsdk.net.WNetModel
import com.didi.payment.utilities.resp.CsCashbackResp
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.annotation.BodyParameter
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.QueryParameter
import com.didichuxing.foundation.rpc.annotation.Serialization
import com.didichuxing.foundation.rpc.annotation.TargetThread
import com.didichuxing.foundation.rpc.annotation.ThreadType

/** The consume (bill payment) requests of the wallet server, one model per application. */
class CsNetModel private constructor(context: Context) : WNetModel<CsNetModel.CsRpcService>(context, CsRpcService::class.java) {

    companion object {
        /**
         * Volatile makes an instance written inside the lock visible to threads that read ins
         * without locking.
         */
        @Volatile
        private var ins: CsNetModel? = null

        /**
         * Double-checked locking: the first check skips the lock once the instance exists, and the
         * second check inside the lock stops two racing threads from both creating it. Only the
         * context of the first call is used, and contexts passed later are ignored.
         */
        @JvmStatic
        fun getIns(context: Context): CsNetModel =
            ins ?: synchronized(this) { ins ?: CsNetModel(context).also { ins = it } }
    }

    /** The cashback a coupon gives on the amount of a product's payment, leaving out excludeCoupon. */
    fun getCouponData(productId: Int, amount: String?, couponId: String?, excludeCoupon: String,
                      callback: RpcService.Callback<CsCashbackResp>) {
        // productId stays a JSON number, while a null amount or couponId is sent as "". For
        // example, (7, null, "c1", "x") gives
        // {"product_id":7,"amount":"","coupon_id":"c1","exclude_coupon":"x"}.
        val body = mapOf("product_id" to productId, "amount" to (amount ?: ""), "coupon_id" to (couponId ?: ""),
            "exclude_coupon" to excludeCoupon)
        // The common parameters go in the query and the map above in the body.
        service.getCouponData(getCommonParam(context), body, callback)
    }

    interface CsRpcService : RpcService {
        /**
         * Posts JSON and parses the reply with Gson.
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/consume/coupon")
        fun getCouponData(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<CsCashbackResp>
        )
    }
}
