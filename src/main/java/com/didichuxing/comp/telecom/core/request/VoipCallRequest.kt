/*
 * The VoIP gateway's requests (host voip-gateway.example unless the request names another): the
 * call info of a session and the report of a call event. Parameters go as a form with the
 * SDK's token, version, country, terminal and push type; answers come back on the main thread.
 * A *.example host goes to the server that the system property api.example.base names, with the
 * original host in X-Example-Host, as every API request does.
 */
package com.didichuxing.comp.telecom.core.request

import com.didichuxing.comp.telecom.core.CallManagerAssist
import com.didichuxing.comp.telecom.core.CallThreadDispatcher
import com.didichuxing.comp.telecom.core.request.model.CallListResponse
import com.didichuxing.comp.telecom.core.request.model.RequestGetInfoApiParamModel
import com.didichuxing.comp.telecom.core.voip.VoipCallModel
import com.didichuxing.foundation.rpc.RpcService
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

object VoipCallRequest {
    private const val DEFAULT_HOST = "https://voip-gateway.example"
    private const val PATH_GET_INFO = "/gateway/voip/getInfoV2"
    private const val PATH_EVENT_REPORT = "/gateway/voip/eventReport"

    private val client = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build()
    private val gson = Gson()

    @JvmStatic
    fun requestGetInfo(param: RequestGetInfoApiParamModel, callback: RpcService.Callback<CallListResponse>?) {
        val form = mapOf(
            "app_type" to param.appType?.toString(),
            "voip_session_id" to param.voipSessionId,
            "app_version" to param.appVersion,
            "token" to param.token,
            "iso_country" to param.isoCountry,
            "terminal_id" to param.terminalId,
            "platform" to param.platform,
            "env" to param.env
        )
        post((param.host ?: DEFAULT_HOST) + PATH_GET_INFO, form, CallListResponse::class.java, callback)
    }

    /** Reports an event of the call (ring, busy, network quality...) with its extra JSON. */
    @JvmStatic
    fun requestEventReport(event: String, model: VoipCallModel?, callback: RpcService.Callback<CallListResponse>?, extra: String?) {
        val params = CallManagerAssist.getInstance().config?.paramsProvider
        val form = mapOf(
            "event" to event,
            "voip_session_id" to model?.voipSessionId,
            "room_id" to model?.roomInfo?.roomId,
            "extra" to extra,
            "app_type" to params?.getAppPushType(),
            "app_version" to params?.getAppVersion(),
            "token" to params?.getToken(),
            "iso_country" to params?.getCountryCode(),
            "terminal_id" to params?.getTerminalId(),
            "platform" to "2"
        )
        post(DEFAULT_HOST + PATH_EVENT_REPORT, form, CallListResponse::class.java, callback)
    }

    private fun <T> post(url: String, form: Map<String, String?>, type: Class<T>, callback: RpcService.Callback<T>?) {
        CallThreadDispatcher.getInstance().runAsync(Runnable {
            try {
                var target = url.toHttpUrl()
                val builder = Request.Builder()
                val base = System.getProperty("api.example.base")
                if (base != null && target.host.endsWith(".example")) {
                    val b = base.toHttpUrl()
                    builder.header("X-Example-Host", target.host)
                    target = target.newBuilder().scheme(b.scheme).host(b.host).port(b.port).build()
                }
                val body = FormBody.Builder().apply { form.forEach { (k, v) -> if (v != null) add(k, v) } }.build()
                client.newCall(builder.url(target).post(body).build()).execute().use { response ->
                    val text = response.body?.string()
                    if (!response.isSuccessful || text == null) {
                        throw IOException("HTTP " + response.code)
                    }
                    val value = gson.fromJson(text, type)
                    CallThreadDispatcher.getInstance().runOnUiThread(Runnable { callback?.onSuccess(value) })
                }
            } catch (e: Exception) {
                val failure = e as? IOException ?: IOException(e)
                CallThreadDispatcher.getInstance().runOnUiThread(Runnable { callback?.onFailure(failure) })
            }
        })
    }
}
