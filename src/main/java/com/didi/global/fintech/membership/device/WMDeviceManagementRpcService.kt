/*
 * Declares device-management endpoints as an RPC interface whose annotations do the work: Gson
 * builds JSON bodies and parses responses, maps become query or body parameters, and callbacks are
 * delivered on the main thread. The companion keeps the endpoint paths and a helper that tells
 * whether a URL belongs to the list, block, unblock, trust or delete calls. Callers pass parameter
 * maps and a callback and get the parsed response through it.
 */
package com.didi.global.fintech.membership.device

import com.didi.global.fintech.membership.net.interceptors.MembershipInterceptor
import com.didi.payment.base.interceptor.RequestMonitorInterceptor
import com.didichuxing.foundation.gson.GsonDeserializer
import com.didichuxing.foundation.gson.GsonSerializer
import com.didichuxing.foundation.net.rpc.http.annotation.Get
import com.didichuxing.foundation.net.rpc.http.annotation.Post
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.foundation.rpc.annotation.BodyParameter
import com.didichuxing.foundation.rpc.annotation.Deserialization
import com.didichuxing.foundation.rpc.annotation.Interception
import com.didichuxing.foundation.rpc.annotation.Path
import com.didichuxing.foundation.rpc.annotation.QueryParameter
import com.didichuxing.foundation.rpc.annotation.Serialization
import com.didichuxing.foundation.rpc.annotation.TargetThread
import com.didichuxing.foundation.rpc.annotation.ThreadType
import com.didichuxing.foundation.rpc.annotation.Timeout

/**
 * Every call on this interface passes through both listed interceptors and uses a 30000 ms connect
 * timeout.
 */
@Interception(RequestMonitorInterceptor::class, MembershipInterceptor::class)
@Timeout(connectTimeout = 30000)
interface WMDeviceManagementRpcService : RpcService {

    companion object {
        const val DEVICE_LIST = "/hermes/api/v0/device/list"
        const val DEVICE_TRUST = "hermes/api/v0/device/trust"
        const val DEVICE_DELETE = "hermes/api/v0/device/delete"
        const val DEVICE_BLOCK = "hermes/api/v0/device/block"
        const val DEVICE_UNBLOCK = "hermes/api/v0/device/unblock"
        const val DEVICE_CHECK_TRUST = "/hermes/api/v0/device/status/checkTrust"
        /**
         * Only five of the six paths are included: DEVICE_CHECK_TRUST is left out, so containUrl
         * is false for a check-trust URL.
         */
        val urls = setOf(
            DEVICE_LIST, DEVICE_TRUST, DEVICE_DELETE, DEVICE_BLOCK, DEVICE_UNBLOCK
        )

        fun containUrl(url: String): Boolean {
            var result = false
            (0 until urls.size).forEach { i ->
                val compare = urls.elementAt(i)
                if (url.contains(compare)) result = true
            }
            return result
        }
    }

    /**
     * Each POST endpoint puts params in the query string and sends bodyParams as a Gson JSON body.
     * The callback receives the parsed DeviceOperateResp on the main thread.
     */
    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    @Post(contentType = "application/json")
    @Path(DEVICE_BLOCK)
    fun toDeviceBlock(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") bodyParams: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<DeviceOperateResp>
    ): Any

    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    @Post(contentType = "application/json")
    @Path(DEVICE_DELETE)
    fun toDeviceDelete(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") bodyParams: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<DeviceOperateResp>
    ): Any

    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    @Post(contentType = "application/json")
    @Path(DEVICE_TRUST)
    fun toDeviceTrust(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") bodyParams: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<DeviceOperateResp>
    ): Any

    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    @Post(contentType = "application/json")
    @Path(DEVICE_UNBLOCK)
    fun toDeviceUnBlock(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") bodyParams: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<DeviceOperateResp>
    ): Any

    /**
     * GET endpoint with query parameters only and no body. The response is parsed into
     * WMDeviceManagementEntity.
     */
    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    @Get
    @Path(DEVICE_LIST)
    fun loadManagementPageData(
        @QueryParameter("") params: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<WMDeviceManagementEntity>
    ): Any

    /**
     * Same POST pattern as the operations above, but the reply is parsed into
     * DeviceTrustCheckResp.
     */
    @Deserialization(GsonDeserializer::class)
    @Serialization(GsonSerializer::class)
    @Post(contentType = "application/json")
    @Path(DEVICE_CHECK_TRUST)
    fun checkDeviceTrust(
        @QueryParameter("") params: Map<String, Any>,
        @BodyParameter("") body: Map<String, Any>,
        @TargetThread(ThreadType.MAIN) callBack: RpcService.Callback<DeviceTrustCheckResp>
    ): Any
}
