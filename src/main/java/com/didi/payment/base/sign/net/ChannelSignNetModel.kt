/*
 * Wraps the sign endpoints of the annotated RpcService so callers pass only their own parameter
 * map and a typed callback. Each public method adds the common parameters built from the
 * constructor's context and forwards to the matching service method. The framework builds the
 * request from the annotations: Gson writes the body map, and Gson parses the reply into the
 * callback's response type. SignFlowHandler uses sign, verify and queryResult, in that order
 * within a sign. The other two serve the sign page and unsigning.
 */
package com.didi.payment.base.sign.net

import android.content.Context
import com.didi.payment.base.sign.response.ChannelSignBaseResp
import com.didi.payment.base.sign.response.ChannelSignRenderResp
import com.didi.payment.base.sign.response.ChannelSignResultPollResp
import com.didi.payment.base.sign.response.ChannelSignResultResp
import com.didi.payment.base.sign.response.ChannelSignResultVerifyResp
import com.didi.payment.commonsdk.net.WNetModel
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

/**
 * The channel-sign API of the wallet host: the sign page's content, the sign itself, the check of
 * a channel's return, the result query and the unsign. Every call sends the common parameters as
 * query and its own as a JSON body, and answers on the main thread.
 */
class ChannelSignNetModel(context: Context) :
    WNetModel<ChannelSignNetModel.ChannelSignRpcService>(context, ChannelSignRpcService::class.java) {

    /**
     * The common parameters are rebuilt on every call, so they reflect the state at the time of
     * the request.
     */
    fun getRenderInfo(params: Map<String, Any?>, callback: RpcService.Callback<ChannelSignRenderResp>) {
        service.getRenderInfo(getCommonParam(context), params, callback)
    }

    /**
     * This is called once per doSign; its reply decides between a redirect and polling.
     */
    fun sign(params: Map<String, Any?>, callback: RpcService.Callback<ChannelSignResultResp>) {
        service.sign(getCommonParam(context), params, callback)
    }

    /**
     * Called by doVerify with the channel's auth code and state after the user returns.
     */
    fun verify(params: Map<String, Any?>, callback: RpcService.Callback<ChannelSignResultVerifyResp>) {
        service.verify(getCommonParam(context), params, callback)
    }

    /**
     * Called once per polling round; the body carries polling_index, so the server can tell the
     * rounds apart.
     */
    fun queryResult(params: Map<String, Any?>, callback: RpcService.Callback<ChannelSignResultPollResp>) {
        service.queryResult(getCommonParam(context), params, callback)
    }

    /**
     * The reply is only the base errno and errmsg pair, with no further data.
     */
    fun unSign(params: Map<String, Any?>, callback: RpcService.Callback<ChannelSignBaseResp>) {
        service.unSign(getCommonParam(context), params, callback)
    }

    /**
     * The methods' return values are ignored by the wrappers: results come only through the
     * callback.
     */
    interface ChannelSignRpcService : RpcService {

        /**
         * The body map may hold null values, but the query map may not.
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/channel/sign/render")
        fun getRenderInfo(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any?>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<ChannelSignRenderResp>
        ): Any

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/channel/sign")
        fun sign(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any?>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<ChannelSignResultResp>
        ): Any

        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/channel/sign/verify")
        fun verify(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any?>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<ChannelSignResultVerifyResp>
        ): Any

        /**
         * Main-thread delivery lets SignFlowHandler read and change its generation and polling
         * state from answers without any locking.
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/channel/sign/result")
        fun queryResult(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any?>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<ChannelSignResultPollResp>
        ): Any

        /**
         * The same query and body split as the other endpoints, with a reply of only errno and
         * errmsg.
         */
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer::class)
        @Deserialization(GsonDeserializer::class)
        @Path("/api/v0/channel/unsign")
        fun unSign(
            @QueryParameter("") params: Map<String, Any>,
            @BodyParameter("") body: Map<String, Any?>,
            @TargetThread(ThreadType.MAIN) callback: RpcService.Callback<ChannelSignBaseResp>
        ): Any
    }
}
