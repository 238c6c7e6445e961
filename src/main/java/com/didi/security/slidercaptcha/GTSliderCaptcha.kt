/*
 * Shows a GeeTest slider captcha and, when the user passes it, sends the pass to the account
 * server for a second check, reporting each step to a SliderServiceListener. start uses the given
 * captchaId or, when it is empty, asks SliderConfigAntiFetcher for one and keeps it in captchaId.
 * showCaptcha then builds the client, keeps it in client for destroy, and opens the captcha. A
 * successful slide reaches sendValidateRequest at most once per instance, guarded by
 * secondValidateSent, and a failure is split into a user cancel and an error.
 */
package com.didi.security.slidercaptcha

import android.content.Context
import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.request.VerifySliderCaptchaParam
import com.didi.unifylogin.base.net.pojo.response.VerifySliderCaptchaResponse
import com.didi.unifylogin.listener.ListenerManager
import com.didi.unifylogin.utils.LoginLog
import com.didi.unifylogin.utils.LoginOmegaUtil
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy
import com.geetest.captcha.GTCaptcha4Client
import com.geetest.captcha.GTCaptcha4Config
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject
import java.io.IOException

/**
 * GeeTest slider captcha, built like the NetEase one: shows the captcha (its id fetched from the
 * server's risk config when none is given) and verifies the pass with the account server.
 */
internal class GTSliderCaptcha(
    val context: Context,
    var captchaId: String? = null,
    val sceneNum: Int = 0,
    val locale: String? = null,
    private val sliderScene: Int,
    private val riskVerifyConf: String? = null,
    private val listener: SliderServiceListener,
) {

    private var client: GTCaptcha4Client? = null

    /** At most one pass per instance reaches the server. */
    private var secondValidateSent = false

    fun start(cell: String = "") {
        // A non-empty locale wins; otherwise the language of the globalization listener is used,
        // or null when there is no listener.
        val language = if (!locale.isNullOrEmpty()) locale else ListenerManager.getGlobalizationListener()?.language
        if (!captchaId.isNullOrEmpty()) {
            showCaptcha(captchaId!!, cell, language)
            return
        }
        // A null or failed config result is handled like a missing id: the captcha-id failure is
        // reported first, then an error with code -1.
        SliderConfigAntiFetcher.fetchConfig(context, sceneNum, cell, language, riskVerifyConf) { configRes ->
            val id = if (configRes?.isSuccess() == true) configRes.getCaptchaId() else null
            if (id.isNullOrEmpty()) {
                listener.onCaptchaIdFetchFailed(SLIDER_TYPE, "network error")
                listener.onCaptchaError(SLIDER_TYPE, -1, "no captcha id")
                return@fetchConfig
            }
            // Kept on the instance, so a later start skips the fetch and shows the captcha
            // directly.
            captchaId = id
            showCaptcha(id, cell, language)
        }
    }

    private fun showCaptcha(businessId: String, cell: String, language: String?) {
        val config = GTCaptcha4Config.Builder()
            .setLanguage(language)
            .setCanceledOnTouchOutside(false)
            .build()
        val gt = GTCaptcha4Client.getClient(context)
            .init(businessId, config)
            .addOnSuccessListener { status, response ->
                LoginLog.write("GTSliderCaptcha: onSuccess: $status")
                // A failed slide stays in the captcha for another try.
                if (!status || secondValidateSent) return@addOnSuccessListener
                // Set before the listener call and the request, so any further success callback
                // from the client returns early.
                secondValidateSent = true
                listener.onSecondValidate(SLIDER_TYPE, response)
                sendValidateRequest(cell, businessId, response)
            }
            .addOnFailureListener { error ->
                LoginLog.write("GTSliderCaptcha: onFailure: $error")
                // The failure text is parsed as JSON for its code; text that does not parse yields
                // an empty code, and any code that is not a number is reported as -1 below.
                val code = try { JSONObject(error).optString("code") } catch (e: Exception) { "" }
                if (code == GTCaptcha4Client.CODE_USER_CANCEL) {
                    listener.onCaptchaCancel(SLIDER_TYPE)
                } else {
                    listener.onCaptchaError(SLIDER_TYPE, code.toIntOrNull() ?: -1, error)
                }
            }
        client = gt
        gt.verifyWithCaptcha()
        listener.onCaptchaShow(SLIDER_TYPE)
    }

    private fun sendValidateRequest(cell: String, businessId: String, pass: String) {
        val verifyResultData = try {
            // A pass that is not a JSON object is replaced by an empty object, so the request
            // still goes out, carrying only the captcha id.
            JsonParser.parseString(pass).asJsonObject
        } catch (e: Exception) {
            JsonObject()
        }
        // The server receives the captcha id inside the verify data, under captcha_id.
        verifyResultData.addProperty(CAPTCHA_ID_KEY, businessId)
        val param = VerifySliderCaptchaParam(context, sceneNum)
            .setPhone(cell)
            .setSliderType(SLIDER_TYPE.code)
            .setVerifyResultData(verifyResultData)
            .setSliderScene(sliderScene)
        LoginModel.getNet(context, "https://account.example").verifySliderCaptcha(param,
            object : LoginRpcCallbackV2<VerifySliderCaptchaResponse>() {
                // Read by the tracking below; it stays null until onSuccess stores the content.
                var response: VerifySliderCaptchaResponse? = null

                override fun addCustomTrackParams(event: LoginOmegaUtil) {
                    super.addCustomTrackParams(event)
                    event.add("slider_scene", sliderScene)
                    event.add("slider_type", SLIDER_TYPE.code)
                    // 1 for a successful response and 2 otherwise, including a network failure,
                    // where response is still null.
                    event.add("slider_verify_result", if (response?.isSuccess() == true) 1 else 2)
                }

                override fun onFailure(request: RpcRequest?, exception: IOException?) {
                    super.onFailure(request, exception)
                    listener.onSecondVerifyFailure(SLIDER_TYPE, exception?.message ?: "network error")
                }

                override fun onSuccess(proxy: RpcResponseProxy<VerifySliderCaptchaResponse?>?) {
                    val resp = proxy?.getContent()
                    // Set before super.onSuccess, so any call to addCustomTrackParams from then on
                    // reports this response.
                    response = resp
                    super.onSuccess(proxy)
                    // Success needs content, errno 0 and a true result; anything else, null
                    // content included, goes to the failure-with-response callback with whatever
                    // content arrived.
                    if (resp != null && resp.errno == 0 && resp.getResult()) {
                        listener.onSecondVerifySuccess(SLIDER_TYPE)
                    } else {
                        listener.onSecondVerifyFailureWithResponse(SLIDER_TYPE, resp)
                    }
                }
            }
        )
    }

    fun destroy() {
        // An exception from the client's destroy is only logged, and client is cleared either way,
        // so calling destroy again does nothing.
        try {
            client?.destroy()
        } catch (e: Throwable) {
            LoginLog.write("GTSliderCaptcha destroy failed: ${e.message}")
        }
        client = null
    }

    companion object {
        private const val CAPTCHA_ID_KEY = "captcha_id"
        private val SLIDER_TYPE = SliderCaptchaTypeEnum.GEETEST
    }
}
