/*
 * Shows a slider captcha from the NetEase captcha SDK, then checks the ticket it returns with the
 * server and reports the outcome to Flutter. request() picks the captcha language and captcha id,
 * builds the configuration with a listener, and starts the shared Captcha instance. The listener
 * handles show, close, error and validate events. Only a non-empty validate ticket leads to
 * verifySliderCaptcha, which sends the cell, ticket and captcha id through verifySlider and maps
 * the server response to a Result. A user close or an SDK error is reported straight away with one
 * of the companion's codes.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context
import android.text.TextUtils
import com.didi.sdk.util.TextUtil
import com.didi.unifylogin.R
import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.request.VerifySliderParam
import com.didi.unifylogin.base.net.pojo.response.BaseResponse
import com.didi.unifylogin.flutter.Result
import com.didi.unifylogin.listener.ListenerManager
import com.didi.unifylogin.store.LoginStore
import com.didi.unifylogin.utils.CommonUtils
import com.didi.unifylogin.utils.LoginLog
import com.didi.unifylogin.utils.LoginOmegaUtil
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy
import com.netease.nis.captcha.Captcha
import com.netease.nis.captcha.CaptchaConfiguration
import com.netease.nis.captcha.CaptchaListener
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import org.json.JSONObject

class FSliderCaptcha(
    context: Context,
    call: MethodCall,
    result: MethodChannel.Result
) : BaseFlutterRequest(context, call, result) {

    /**
     * Local codes returned to Flutter for failures inside the captcha SDK, kept apart from the
     * server errno values that verifySliderCaptcha passes through.
     */
    companion object {
        // 滑块验证出错
        const val CODE_SLIDER_CAPTCHA_ERROR = 30011

        // 用户手动关闭滑动窗口
        const val CODE_SLIDER_CAPTCHA_USER_CANCEL = 30012
    }

    /**
     * Called from onValidate. A null response body gives a network error, errno 0 gives ok, and
     * any other errno is returned with the server message, or the default network-error text when
     * that message is empty.
     */
    fun verifySliderCaptcha(cell: String?, businessId: String, validate: String?) {
        val param = VerifySliderParam(context, messenger.sceneNum)
            .setCell(cell)
            .setSliderTicket(validate)
            .setSliderCaptchaId(businessId)
        LoginModel.getFlutterNet(context).verifySlider(param, object : LoginRpcCallbackV2<BaseResponse>() {
            override fun onFailure(request: RpcRequest, exception: IOException) {
                super.onFailure(request, exception)
                resultSuccess(Result.error(context.getString(R.string.login_unify_net_error)))
            }

            override fun onSuccess(proxy: RpcResponseProxy<BaseResponse>?) {
                super.onSuccess(proxy)
                val response = proxy?.content
                if (response == null) {
                    resultSuccess(Result.error(context.getString(R.string.login_unify_net_error)))
                    return
                }

                when (response.errno) {
                    0 -> resultSuccess(Result.ok())
                    // Unlike the else branch, errno 41055 sends the whole response object through
                    // Result.from. An empty error is filled in first so Flutter always gets a
                    // message.
                    41055 ->
                        resultSuccess(Result.from(response.also {
                            if (TextUtils.isEmpty(it.error)) {
                                it.error = context.getString(R.string.login_unify_net_error)
                            }
                        }))

                    else -> {
                        resultSuccess(
                            Result.error(response.errno, if (TextUtil.isEmpty(response.error)) context.getString(R.string.login_unify_net_error) else response.error)
                        )
                    }
                }
            }
        })
    }

    override fun request() {
        // The default language depends on the app: Brazil gets PT_BR and everything else gets
        // ES_LA. The globalization language below can override it.
        var type: CaptchaConfiguration.LangType =
            if (CommonUtils.isBrazilApp(context)) {
                CaptchaConfiguration.LangType.LANG_PT_BR
            } else {
                CaptchaConfiguration.LangType.LANG_ES_LA
            }
        // Also captured by onValidate, so the Arabic case's RTL id is the one sent to the server.
        var businessId = LoginStore.getInstance().sliderBusinessId
        if (ListenerManager.getGlobalizationListener() != null) {
            val language = ListenerManager.getGlobalizationListener().language
            if (!TextUtils.isEmpty(language)) {
                // Only tags containing a hyphen are read, by their prefix. For example, "ar-SA"
                // gives LANG_AR and the RTL business id, while "en" or "fr-FR" keep the default.
                if (language.contains("-") && language.split("-").isNotEmpty()) {
                    when (language.split("-")[0]) {
                        "en" -> {
                            type = CaptchaConfiguration.LangType.LANG_EN
                        }
                        "ja" -> {
                            type = CaptchaConfiguration.LangType.LANG_JA
                        }
                        "es" -> {
                            type = CaptchaConfiguration.LangType.LANG_ES_LA
                        }
                        "pt" -> {
                            type = CaptchaConfiguration.LangType.LANG_PT_BR
                        }
                        "ar" -> {
                            type = CaptchaConfiguration.LangType.LANG_AR
                            businessId = LoginStore.getInstance().rtlCaptchaBusinessId
                        }
                    }
                }
            }
        }

        // A missing cell becomes an empty string, which is then passed to the server check.
        val cell = call.argument<String>("cell") ?: ""

        // Taps outside the popup do not dismiss it, failed loads retry up to 3 times, and the SDK
        // loading indicator is off.
        val configuration = CaptchaConfiguration.Builder()
            .captchaId(businessId)
            .listener(object : CaptchaListener {
                override fun onCaptchaShow() {
                    LoginLog.write("FSliderCaptcha: onCaptchaShow")
                    LoginOmegaUtil("tech_rd_passport_slider_normal_view_sw")
                        .send()
                }

                override fun onClose(closeType: Captcha.CloseType) {
                    LoginLog.write("FSliderCaptcha: onClose: $closeType")
                    // Other close types are only logged and send no result from this listener.
                    if (closeType == Captcha.CloseType.USER_CLOSE) {
                        // 手动点击关闭按钮
                        LoginOmegaUtil("tech_rd_passport_slider_cancel_ck")
                            .send()
                        resultSuccess(Result.error(CODE_SLIDER_CAPTCHA_USER_CANCEL, ""))
                    }
                }

                override fun onError(code: Int, msg: String) {
                    LoginLog.write("FSliderCaptcha: onError: $code")
                    LoginOmegaUtil("tech_rd_passport_slider_error_view_sw")
                        .add("code", code)
                        .add("message", msg)
                        .send()
                    // The SDK code and message go only to the log and analytics, and Flutter
                    // receives just 30011.
                    resultSuccess(Result.error(CODE_SLIDER_CAPTCHA_ERROR))
                }

                override fun onValidate(
                    result: String,
                    validate: String,
                    msg: String,
                    captchaType: String,
                    errorValidate: String
                ) {
                    LoginLog.write("FSliderCaptcha: onValidate: $validate")
                    // An empty ticket is logged and ignored, so the server check never runs for
                    // it.
                    if (!TextUtils.isEmpty(validate)) {
                        LoginOmegaUtil("tech_rd_passport_slider_success")
                            .send()
                        verifySliderCaptcha(cell, businessId, validate)
                    }
                }
            })
            .touchOutsideDisappear(false)
            .languageType(type)
            .useDefaultFallback(true)
            .failedMaxRetryCount(3)
            .isShowLoading(false)
            .setRadius(20)

        // The popup and custom styles come from string resources parsed as JSON. If parsing
        // throws, the stack trace is printed and the captcha is built without UI params.
        try {
            val styles = JSONObject()
            val customStyles = JSONObject(context.getString(R.string.settings_default_custom))
            styles.put("customStyles", customStyles)
            val popupStyles = JSONObject(context.getString(R.string.settings_default_popup))
            styles.put("popupStyles", popupStyles)
            if (!TextUtils.isEmpty(styles.toString())) {
                configuration.setUiParams(styles.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The configuration is built, passed to the shared Captcha instance through init, and only
        // then is validate() called.
        val captchaConfiguration = configuration.build(context)

        val captcha = Captcha.getInstance()
        captcha.init(captchaConfiguration)
        captcha.validate()
    }
}
