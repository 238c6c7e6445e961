/*
 * Fetches the slider captcha configuration for a given slider scene through the login network
 * layer and delivers it by callback or by suspension. fetchConfig fills a request parameter from
 * the optional language, phone and slider type plus the required slider scene, then sends the
 * request. Every outcome reaches the callback as the response content or as null; errors are never
 * passed on. fetchConfigAsync suspends a coroutine on that callback. The RPC callback object keeps
 * the last successful response so that tracking can tag it with the scene and slider type.
 */
package com.didi.security.slidercaptcha

import android.content.Context
import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.request.GetSliderCaptchaConfigParam
import com.didi.unifylogin.base.net.pojo.response.GetSliderCaptchaConfigResponse
import com.didi.unifylogin.utils.LoginLog
import com.didi.unifylogin.utils.LoginOmegaUtil
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.IOException

object SliderConfigFetcher {

    // Invokes callback with the response content; on failure invokes callback with null, never with an error.
    fun fetchConfig(
        context: Context,
        scene: Int,
        phone: String?,
        language: String?,
        sliderType: Int?,
        sliderScene: Int,
        callback: (GetSliderCaptchaConfigResponse?) -> Unit
    ) {
        // A fresh network client for the login host is taken on each call.
        val net = LoginModel.getNet(context, "https://login.example")

        val param = GetSliderCaptchaConfigParam(context, scene)
        // Language and phone are each set only when non-empty; null or "" leaves those fields
        // unset.
        if (!language.isNullOrEmpty()) {
            param.setLang(language)
        }
        if (!phone.isNullOrEmpty()) {
            param.setPhone(phone)
        }
        // A null sliderType is skipped, but sliderScene is always sent because it is non-nullable.
        sliderType?.let { param.setSliderType(it) }
        param.setSliderScene(sliderScene)

        net.getSliderCaptchaConfig(
            param,
            object : LoginRpcCallbackV2<GetSliderCaptchaConfigResponse>() {

                // Filled only on success, then read by addCustomTrackParams.
                var response: GetSliderCaptchaConfigResponse? = null

                override fun onSuccess(proxy: RpcResponseProxy<GetSliderCaptchaConfigResponse>?) {
                    // Stored before super.onSuccess so the tracking hook can see this response.
                    response = proxy?.content
                    super.onSuccess(proxy)
                    // A throwing callback is logged and then called again with null, so the
                    // callback can run twice for one response.
                    try {
                        val resp = proxy?.content
                        callback(resp)
                    } catch (e: Exception) {
                        LoginLog.write("SliderConfigFetcher: parse success callback error: ${e.message}")
                        callback(null)
                    }
                }

                override fun onFailure(request: RpcRequest?, e: IOException?) {
                    super.onFailure(request, e)
                    LoginLog.write("SliderConfigFetcher: getSliderCaptchaConfig failed: ${e?.message}")
                    // Failures are reported as null after the base handler and a log line.
                    callback(null)
                }

                override fun addCustomTrackParams(event: LoginOmegaUtil) {
                    super.addCustomTrackParams(event)
                    // slider_scene is always tagged; slider_type is tagged only when a stored
                    // response carries one.
                    event.add("slider_scene", sliderScene)
                    response?.sliderType?.let { event.add("slider_type", it) }
                }
            }
        )
    }

    /**
     * Resumes with the content or null. isActive guards make later or post-cancellation resumes
     * no-ops.
     */
    suspend fun fetchConfigAsync(
        context: Context,
        scene: Int,
        phone: String?,
        language: String?,
        sliderType: Int?,
        sliderScene: Int
    ): GetSliderCaptchaConfigResponse? =
        suspendCancellableCoroutine { cont ->
            try {
                fetchConfig(context, scene, phone, language, sliderType, sliderScene) { resp ->
                    if (cont.isActive) cont.resume(resp)
                }
            } catch (e: Exception) {
                // Only exceptions raised synchronously by fetchConfig surface as a thrown error to
                // the suspended caller.
                if (cont.isActive) cont.resumeWithException(e)
            }
        }
}
