/*
 * Runs one NetEase slider captcha round for login. start picks a display language and a captcha
 * id, and showCaptcha configures and launches the NetEase widget. A non-empty ticket from the
 * widget's onValidate callback is sent once, through sendValidateRequest, to the account server
 * for a second check. Every outcome is reported to the SliderServiceListener tagged as NETEASE:
 * cancel, widget errors, a failed id fetch and the server's verdict. captchaId and the widget
 * persist between calls, and destroy releases the widget when the session ends.
 */
package com.didi.security.slidercaptcha

import android.content.Context
import android.text.TextUtils
import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.request.VerifySliderCaptchaParam
import com.didi.unifylogin.base.net.pojo.response.VerifySliderCaptchaResponse
import com.didi.unifylogin.listener.ListenerManager
import com.didi.unifylogin.store.LoginStore
import com.didi.unifylogin.utils.CommonUtils
import com.didi.unifylogin.utils.LoginLog
import com.didi.unifylogin.utils.LoginOmegaUtil
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy
import com.google.gson.JsonObject
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import org.json.JSONObject
import java.io.IOException

/**
 * NetEase slider captcha: shows the captcha and verifies its ticket with the account server.
 *
 * When no captcha id is given, it is fetched from the server; if that fails, the locally
 * stored business id (or the RTL one for Arabic) is used.
 */
internal class NetEaseSliderCaptcha(
    val context: Context,
    var captchaId: String? = null,
    val sceneNum: Int = 0,
    val locale: String? = null,
    private val sliderScene: Int,
    private val listener: SliderServiceListener,
) {

    /**
     * Widget set up by the last showCaptcha call. It is kept only so destroy can release it, and
     * stays null until a captcha has been shown.
     */
    private var captcha: Captcha? = null
    /**
     * Guard that lets at most one ticket per instance reach the server. It is set before the
     * request and never cleared, so later onValidate calls are ignored.
     */
    private var secondValidateSent = false

    /**
     * Falls back to the locally stored business id. It switches to the RTL id only when the
     * globalization language contains a dash and its first segment is "ar". So "ar-SA" picks the
     * RTL id, while a bare "ar" or "en-US" keeps the default.
     */
    private fun resolveBusinessId(): String {
        var businessId: String? = LoginStore.getInstance().sliderBusinessId
        ListenerManager.getGlobalizationListener()?.let { gl ->
            val lang = gl.language
            if (!TextUtils.isEmpty(lang) && lang?.contains("-") == true
                && !lang.split("-").isNullOrEmpty() && lang.split("-")[0] == "ar"
            ) {
                businessId = LoginStore.getInstance().rtlCaptchaBusinessId
            }
        }
        return businessId!!
    }

    private fun showCaptcha(businessId: String, cell: String, langType: CaptchaConfiguration.LangType) {
        val builder = CaptchaConfiguration.Builder()
            .captchaId(businessId)
            .listener(object : CaptchaListener {
                override fun onCaptchaShow() {
                    listener.onCaptchaShow(SLIDER_TYPE)
                }

                override fun onClose(closeType: Captcha.CloseType) {
                    LoginLog.write("NetEaseSliderCaptcha: onClose: $closeType")
                    // Only a close by the user counts as a cancel. Other close types are logged
                    // and nothing is reported to the listener.
                    if (closeType == Captcha.CloseType.USER_CLOSE) {
                        listener.onCaptchaCancel(SLIDER_TYPE)
                    }
                }

                override fun onError(code: Int, msg: String) {
                    LoginLog.write("NetEaseSliderCaptcha: onError: $code")
                    listener.onCaptchaError(SLIDER_TYPE, code, msg)
                }

                override fun onValidate(
                    result: String,
                    validate: String,
                    msg: String,
                    captchaType: String,
                    errorValidate: String
                ) {
                    LoginLog.write("NetEaseSliderCaptcha: onValidate: ${if (validate.isEmpty()) "empty" else "received"}")
                    // An empty ticket means the slide was not accepted, so the message goes to the
                    // listener as a failure and no server check is made.
                    if (validate.isEmpty()) {
                        listener.onCaptchaFailure(SLIDER_TYPE, msg)
                        return
                    }
                    if (secondValidateSent) return
                    secondValidateSent = true
                    // The listener learns of the ticket before the network call starts. The
                    // verdict follows later through sendValidateRequest's callback.
                    listener.onSecondValidate(SLIDER_TYPE, validate)
                    sendValidateRequest(cell, businessId, validate)
                }
            })
            .touchOutsideDisappear(false)
            .languageType(langType)
            .useDefaultFallback(true)
            .failedMaxRetryCount(3)
            .isShowLoading(false)
            .setRadius(20)

        // Custom and popup styles come from string resources parsed as JSON. If either fails to
        // parse, the error is logged and the captcha still shows with the builder's other settings
        // but no UI params.
        try {
            val json = JSONObject().apply {
                put("customStyles", JSONObject(context.getString(R.string.settings_default_custom)))
                put("popupStyles", JSONObject(context.getString(R.string.settings_default_popup)))
            }
            builder.setUiParams(json.toString())
        } catch (e: Exception) {
            LoginLog.write("NetEaseSliderCaptcha：UI params parse error: ${e.message}")
        }

        val captchaConfiguration = builder.build(context)
        val instance = Captcha.getInstance()
        captcha = instance
        // The configuration must be passed to init before validate, which displays the captcha.
        instance.init(captchaConfiguration)
        instance.validate()
    }

    fun destroy() {
        // Any Throwable from teardown is logged and swallowed, so destroy cannot fail in cleanup
        // paths. With no captcha shown, it only logs success.
        try {
            captcha?.destroy()
            LoginLog.write("NetEaseSliderCaptcha destroy success")
        } catch (e: Throwable) {
            LoginLog.write("NetEaseSliderCaptcha destroy failed: ${e.message}")
        }
    }

    fun sendValidateRequest(cell: String, businessId: String, validate: String) {
        val net = LoginModel.getNet(context, "https://account.example")
        // The server receives the captcha id and the ticket together as verify data. It also
        // receives the phone, the slider type code and the slider scene.
        val verifyResultData = JsonObject().apply {
            addProperty(CAPTCHA_ID_KEY, businessId)
            addProperty(SLIDER_TICKET_KEY, validate)
        }
        val param = VerifySliderCaptchaParam(context, sceneNum)
            .setPhone(cell)
            .setSliderType(SLIDER_TYPE.code)
            .setVerifyResultData(verifyResultData)
            .setSliderScene(sliderScene)
        net.verifySliderCaptcha(param,
            object : LoginRpcCallbackV2<VerifySliderCaptchaResponse>() {
                // Filled in by onSuccess. It stays null after a network failure, so tracking then
                // reports a failed verification.
                var response: VerifySliderCaptchaResponse? = null

                override fun addCustomTrackParams(event: LoginOmegaUtil) {
                    super.addCustomTrackParams(event)
                    event.add("slider_scene", sliderScene)
                    event.add("slider_type", SLIDER_TYPE.code)
                    // The tracked result is 1 only for a response whose isSuccess is true, and 2
                    // in every other case.
                    if (response?.isSuccess() == true) {
                        event.add("slider_verify_result", 1)
                    } else {
                        event.add("slider_verify_result", 2)
                    }
                }

                override fun onFailure(request: RpcRequest?, exception: IOException?) {
                    super.onFailure(request, exception)
                    LoginLog.write("NetEaseSliderCaptcha: verify失败: ${exception?.message}")
                    listener.onSecondVerifyFailure(SLIDER_TYPE, exception?.message ?: "network error")
                }

                override fun onSuccess(proxy: RpcResponseProxy<VerifySliderCaptchaResponse?>?) {
                    val resp = proxy?.getContent()
                    // The response is stored before super.onSuccess runs, so addCustomTrackParams
                    // sees it if it is invoked from there.
                    response = resp
                    super.onSuccess(proxy)
                    if (resp == null) {
                        listener.onSecondVerifyFailureWithResponse(SLIDER_TYPE, null)
                        return
                    }
                    LoginLog.write("NetEaseSliderCaptcha: verify response errno=${resp.errno}, result=${resp.getResult()}")
                    // Success needs both errno 0 and a true result. An errno of 0 with a false
                    // result, or any other errno, is reported as a failure carrying the response.
                    if (resp.errno == 0) {
                        if (resp.getResult()) {
                            listener.onSecondVerifySuccess(SLIDER_TYPE)
                        } else {
                            listener.onSecondVerifyFailureWithResponse(SLIDER_TYPE, resp)
                        }
                    } else {
                        listener.onSecondVerifyFailureWithResponse(SLIDER_TYPE, resp)
                    }
                }
            }
        )
    }

    /**
     * The default language is Brazilian Portuguese for the Brazil app and Latin American Spanish
     * otherwise. A locale from the constructor, or else from the globalization listener, overrides
     * it by its first segment split on "-" or "_". So "pt_BR" gives LANG_PT_BR, while "fr-FR"
     * matches nothing and leaves the default.
     */
    fun start(cell: String = "") {
        var langType = if (CommonUtils.isBrazilApp(context)) {
            CaptchaConfiguration.LangType.LANG_PT_BR
        } else {
            CaptchaConfiguration.LangType.LANG_ES_LA
        }
        val locale = if (!this.locale.isNullOrEmpty()) this.locale
        else ListenerManager.getGlobalizationListener()?.getLanguage()
        locale?.trim()?.takeIf { it.isNotEmpty() }?.let { loc ->
            when (loc.split("-", "_").firstOrNull()?.lowercase()) {
                "en" -> langType = CaptchaConfiguration.LangType.LANG_EN
                "es" -> langType = CaptchaConfiguration.LangType.LANG_ES_LA
                "pt" -> langType = CaptchaConfiguration.LangType.LANG_PT_BR
                "ja" -> langType = CaptchaConfiguration.LangType.LANG_JA
                "ar" -> langType = CaptchaConfiguration.LangType.LANG_AR
            }
        }
        // A given captcha id is used directly. Otherwise the id is fetched from the server first,
        // and the captcha is shown from the fetch callback.
        if (!captchaId.isNullOrEmpty()) {
            showCaptcha(captchaId!!, cell, langType)
        } else {
            SliderConfigFetcher.fetchConfig(
                context,
                sceneNum,
                cell,
                locale,
                1,
                sliderScene
            ) { configRes ->
                var businessId = if (configRes?.isSuccess() == true) configRes.getCaptchaId() else null
                // A failed fetch or an empty id is reported to the listener and replaced by the
                // local business id.
                if (businessId.isNullOrEmpty()) {
                    // If businessId is null or empty, send onCaptchaIdFetchFailed, then we use local businessId.
                    listener.onCaptchaIdFetchFailed(SLIDER_TYPE, "network error")
                    businessId = resolveBusinessId()
                }
                // Caching the id means a later start on this instance shows the captcha without
                // fetching again.
                captchaId = businessId
                showCaptcha(businessId!!, cell, langType)
            }
        }
    }

    companion object {
        private const val CAPTCHA_ID_KEY = "captcha_id"
        private const val SLIDER_TICKET_KEY = "slider_ticket"
        private val SLIDER_TYPE = SliderCaptchaTypeEnum.NETEASE
    }
}
