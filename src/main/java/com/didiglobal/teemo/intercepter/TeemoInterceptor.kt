/*
 * Intercepts each HTTP RPC call, makes sure it carries a trace id header, lets the call proceed,
 * then picks a check route from the URL and hands the matching configs to
 * TeemoManager.instance.doCheck. intercept calls checkByUrl, which sends BFF paths to checkBff,
 * gateway URLs to checkGateWay and all other calls to checkApi; the last two share checkWithType.
 * When a config matches and a body can be read, the caller gets a response rebuilt from that text
 * with the original content type. Otherwise the original response object is returned.
 */
package com.didiglobal.teemo.intercepter

import android.net.Uri
import android.text.TextUtils

import com.didichuxing.foundation.net.http.HttpBody
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didichuxing.foundation.rpc.RpcInterceptor
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.didiglobal.teemo.model.PathConfig
import com.didiglobal.teemo.util.FindAndGetUtils
import com.didiglobal.teemo.util.NetConfigUtil

import didihttp.internal.trace.IdGenrator

import org.json.JSONException
import org.json.JSONObject

/**
 * Registered as an RpcInterceptor service provider. It holds no state of its own, and all check
 * work goes to the TeemoManager singleton.
 */
@ServiceProvider(RpcInterceptor::class)
class TeemoInterceptor : RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
    fun checkApi(
            request: HttpRpcRequest,
            response: HttpRpcResponse,
            traceId: String?
    ): HttpRpcResponse {
        return checkWithType(TeemoManager.TYPE_API, request, response, traceId)
    }

    /**
     * Used for API and gateway calls, where the type only tags the check. The API path taken from
     * the URL selects a single config; if there is none, nothing is read or queued.
     */
    fun checkWithType(
            @TeemoManager.CheckType type: Int,
            request: HttpRpcRequest,
            response: HttpRpcResponse,
            traceId: String?
    ): HttpRpcResponse {
        val urlString = request.url
        val urlFlag = NetWorkChecker.getApiPathFromUrlAndConfig(urlString)
        val config = NetWorkChecker.getConfig(urlFlag)
        if (config != null) {
            val responseData = FindAndGetUtils.getBodyFrom(response)
            // Request data is decoded before checking, while the BFF route passes the raw request
            // data.
            val requestData = NetConfigUtil.decode(NetWorkChecker.getRequestData(request))
            // urlFlag fills both the flag and the path slot of PathConfig, since these routes have
            // no BFF key path. doCheck only posts the work, so the check runs after this method
            // has returned.
            TeemoManager.instance.doCheck(
                    arrayListOf(PathConfig(config, urlFlag, urlFlag)),
                    type,
                    traceId,
                    request,
                    response,
                    requestData,
                    responseData
            )
            // A null body still queues the check, but the response is returned as it was.
            responseData?.let {
                val body = HttpBody.newInstance(response.entity.contentType, it)
                return response.newBuilder().setEntity(body).build()
            }
        }
        return response
    }

    /**
     * Parses the request data as JSON and walks the keys of its "abilities" object. For each key,
     * the BFF configs whose bffKeyPath passes isCheckBff are collected with that path. A key with
     * no BFF configs falls back to the plain config for that key, with the key used as the path.
     * Example: abilities {"a":{},"b":{}} where only "a" has a config gives one PathConfig for "a".
     * Request data that is not JSON, or has no abilities object, returns the response untouched.
     */
    fun checkBff(
            request: HttpRpcRequest,
            response: HttpRpcResponse,
            traceId: String?
    ): HttpRpcResponse {
        val requestData = NetWorkChecker.getRequestData(request)
        if (requestData != null) {
            val abilities = try {
                JSONObject(requestData)
            } catch (e: JSONException) {
                return response
            }.optJSONObject("abilities")
            if (abilities != null) {
                val keyIterator = abilities.keys()
                val pathConfigs = mutableListOf<PathConfig>()
                var responseData: String? = null
                keyIterator.forEach { abilityKy ->
                    val configData = NetWorkChecker.getBffConfig(abilityKy)
                    if (configData != null && configData.isNotEmpty()) {
                        configData.forEach { netConfigData ->
                            netConfigData.bffKeyPath?.let {
                                if (NetWorkChecker.isCheckBff(it, requestData)) {
                                    // The body is read at most once, and only on the first match,
                                    // so calls with no matching ability never read it.
                                    if (responseData == null) {
                                        responseData = FindAndGetUtils.getBodyFrom(response)
                                    }
                                    pathConfigs.add(PathConfig(netConfigData, abilityKy, it))
                                }
                            }
                        }
                    } else {
                        NetWorkChecker.getConfig(abilityKy)?.let {
                            if (responseData == null) {
                                responseData = FindAndGetUtils.getBodyFrom(response)
                            }
                            pathConfigs.add(PathConfig(it, abilityKy, abilityKy))
                        }
                    }
                }
                // A null body skips the check even when configs matched. All matched configs go
                // into a single doCheck call.
                responseData?.let {
                    if (pathConfigs.isNotEmpty()) {
                        TeemoManager.instance.doCheck(
                                pathConfigs,
                                TeemoManager.TYPE_BFF,
                                traceId,
                                request,
                                response,
                                requestData,
                                it
                        )
                    } else {
                        return response
                    }
                    val body = HttpBody.newInstance(response.entity.contentType, it)
                    return response.newBuilder().setEntity(body).build()
                }
            }
        }
        return response
    }

    fun checkGateWay(
            request: HttpRpcRequest,
            response: HttpRpcResponse,
            traceId: String?
    ): HttpRpcResponse {
        return checkWithType(TeemoManager.TYPE_GATE_WAY, request, response, traceId)
    }

    fun checkByUrl(
            request: HttpRpcRequest,
            response: HttpRpcResponse,
            traceId: String?
    ): HttpRpcResponse {
        // The order of the tests matters. The BFF test looks at the URL path alone and runs before
        // the gateway test, which looks at the whole URL. Any other call is treated as a plain API
        // call. A URL with no path is tested as the empty string.
        val paths = Uri.parse(request.url).path ?: ""
        return if (NetWorkChecker.isBFFUrl(paths)) {
            checkBff(request, response, traceId)
        } else if (NetWorkChecker.isGateWayUrl(request.url)) {
            checkGateWay(request, response, traceId)
        } else {
            checkApi(request, response, traceId)
        }
    }

    override fun intercept(chain: RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse>): HttpRpcResponse {
        var request = chain.request
        val _traceId = request.getHeader("didi-header-rid")
        var traceId = _traceId
        // When the trace header is absent or empty, a generated id is added before the call
        // proceeds, so the sent request and the later check carry the same id.
        if (TextUtils.isEmpty(_traceId)) {
            val builder = request.newBuilder()
            traceId = IdGenrator.generate(null)
            builder.addHeader("didi-header-rid", traceId)
            request = builder.build()
        }
        val resp = chain.proceed(request)
        // The request passed here may be the rebuilt one, so the check sees the header the server
        // received.
        return checkByUrl(request, resp, traceId)
    }
}
