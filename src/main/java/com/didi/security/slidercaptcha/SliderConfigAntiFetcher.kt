/*
 * Requests the anti-fetch slider captcha configuration through the login network layer and returns
 * it either to a callback or to a suspended coroutine. fetchConfig builds the request parameter,
 * sends it, and sends every outcome to the callback, passing null on transport failure or when the
 * callback throws. fetchConfigAsync wraps fetchConfig in suspendCancellableCoroutine, so a caller
 * gets the content or null. The anonymous RPC callback stores the successful response so that its
 * tracking hook can attach the slider type.
 */
package com.didi.security.slidercaptcha

import android.content.Context
import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.request.GetSliderCaptchaConfigAntiParam
import com.didi.unifylogin.base.net.pojo.response.GetSliderCaptchaConfigAntiResponse
import com.didi.unifylogin.utils.LoginLog
import com.didi.unifylogin.utils.LoginOmegaUtil
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.IOException

object SliderConfigAntiFetcher {

    // Invokes callback with the response content; on failure invokes callback with null, never with an error.
    fun fetchConfig(
        context: Context,
        scene: Int,
        phone: String?,
        language: String?,
        riskVerifyConf: String?,
        callback: (GetSliderCaptchaConfigAntiResponse?) -> Unit
    ) {
        // A network client for the login host is obtained on every call; nothing is cached here.
        val net = LoginModel.getNet(context, "https://login.example")

        val param = GetSliderCaptchaConfigAntiParam(context, scene)
        // The language is set only when it is non-empty, so null or "" leaves the parameter's own
        // default.
        if (!language.isNullOrEmpty()) {
            param.setLang(language)
        }
        // riskVerifyConf is passed through unconditionally, including null.
        param.setRiskVerifyConf(riskVerifyConf)

        net.getSliderCaptchaConfigAnti(
            param,
            object : LoginRpcCallbackV2<GetSliderCaptchaConfigAntiResponse>() {

                // Read by addCustomTrackParams; it stays null until a successful response arrives.
                var response: GetSliderCaptchaConfigAntiResponse? = null

                override fun onSuccess(proxy: RpcResponseProxy<GetSliderCaptchaConfigAntiResponse>?) {
                    // Stored before super.onSuccess runs so the tracking hook can read this
                    // response's slider type.
                    response = proxy?.content
                    super.onSuccess(proxy)
                    // If the callback throws, the error is logged and the callback runs a second
                    // time with null, so a caller can receive two calls.
                    try {
                        callback(proxy?.content)
                    } catch (e: Exception) {
                        LoginLog.write("SliderConfigAntiFetcher: parse success callback error: ${e.message}")
                        callback(null)
                    }
                }

                // The IOException is only logged; the caller always sees null, never the error.
                override fun onFailure(request: RpcRequest?, e: IOException?) {
                    super.onFailure(request, e)
                    LoginLog.write("SliderConfigAntiFetcher: getSliderCaptchaConfigAnti failed: ${e?.message}")
                    callback(null)
                }

                override fun addCustomTrackParams(event: LoginOmegaUtil) {
                    super.addCustomTrackParams(event)
                    // slider_type is added only when a stored response has a non-null sliderType.
                    response?.sliderType?.let { event.add("slider_type", it) }
                }
            }
        )
    }

    /**
     * Suspends until fetchConfig's callback fires. The isActive checks drop any resume after
     * cancellation or after the first resume, so the extra null from the callback-error path is
     * ignored.
     */
    suspend fun fetchConfigAsync(
        context: Context,
        scene: Int,
        phone: String?,
        language: String?,
        riskVerifyConf: String?
    ): GetSliderCaptchaConfigAntiResponse? =
        suspendCancellableCoroutine { cont ->
            try {
                fetchConfig(context, scene, phone, language, riskVerifyConf) { resp ->
                    if (cont.isActive) cont.resume(resp)
                }
            } catch (e: Exception) {
                // Only exceptions thrown synchronously while building or sending the request land
                // here; network failures arrive as a null result.
                if (cont.isActive) cont.resumeWithException(e)
            }
        }
}
