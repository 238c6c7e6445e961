/*
 * Runs a slider captcha for the Flutter side and maps the captcha service's callbacks onto the
 * channel result. request() reads capt_type and captcha_id tolerantly and picks the captcha type
 * enum from capt_type. It then starts SliderCaptchaService with the cell, the messenger's scene
 * and the UI language. Cancel, error, second-verify failure and second-verify success each send a
 * Result. Any exception while building or starting the service is tracked with the capture type
 * and scene, then answered with a generic error.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context
import android.text.TextUtils
import com.didi.sdk.util.TextUtil
import com.didi.security.slidercaptcha.SliderCaptchaParams
import com.didi.security.slidercaptcha.SliderCaptchaService
import com.didi.security.slidercaptcha.SliderCaptchaTypeEnum
import com.didi.security.slidercaptcha.SliderServiceListener
import com.didi.unifylogin.R
import com.didi.unifylogin.base.net.pojo.response.BaseResponse
import com.didi.unifylogin.flutter.Result
import com.didi.unifylogin.listener.ListenerManager
import com.didi.unifylogin.utils.LoginOmegaUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.Locale

/**
 * 滑动验证码处理类
 */

class SliderCaptchaHandler(
    context: Context,
    call: MethodCall,
    result: MethodChannel.Result
) : BaseFlutterRequest(context, call, result) {

    /**
     * These are the result codes sent to Dart for a captcha error and a user cancel, plus the
     * tracking event name and keys used when starting the captcha throws.
     */
    companion object {
        const val CODE_SLIDER_CAPTCHA_ERROR = 30011
        const val CODE_SLIDER_CAPTCHA_USER_CANCEL = 30012
        const val SLIDER_EXCEPTION_EVENT = "tech_rd_passport_slider_excepton"
        const val ERROR_SOURCE_ID = "SliderCaptchaHandler-1"
        const val KEY_ID = "id"
        const val KEY_MESSAGE = "message"
    }

    override fun request() {
        var captType:Any? = null
        try {
            // Each read is wrapped so that a failing argument leaves its value null instead of
            // aborting the request. A null captType later falls into the else branch.
            captType = call.argument<Any>("capt_type")
        } catch (e: Exception) {
        }
        var captchaId:String? = null
        try {
            captchaId = call.argument<String>("captcha_id")
        } catch (e: Exception) {
        }

        try {
            var cell:String? = call.argument<String>("cell")
            if (cell == null){
                cell = ""
            }
            var loginScene = messenger.sceneNum

            val captchaParams = SliderCaptchaParams(
                1,
                when (captType as Int?) {
                    1000 -> SliderCaptchaTypeEnum.NETEASE
                    1001 -> SliderCaptchaTypeEnum.NETEASE
                    2000 -> SliderCaptchaTypeEnum.GEETEST
                    2001 -> SliderCaptchaTypeEnum.GEETEST
                    else -> SliderCaptchaTypeEnum.NETEASE
                },
                captchaId,
                cell, loginScene,
                ListenerManager.getGlobalizationListener()?.language ?: Locale.getDefault().language
            )

            val sliderCaptchaService = SliderCaptchaService(context)

            sliderCaptchaService.start(captchaParams, object : SliderServiceListener() {
                override fun onCaptchaCancel(sliderCaptchaTypeEnum: SliderCaptchaTypeEnum) {
                    // Cancel has its own code, 30012, so Dart can tell a user dismissal apart from
                    // a captcha error.
                    resultSuccess(Result.error(CODE_SLIDER_CAPTCHA_USER_CANCEL, ""))
                }

                override fun onCaptchaError(
                    sliderCaptchaTypeEnum: SliderCaptchaTypeEnum,
                    code: Int,
                    message: String?
                ) {
                    // The service's code and message are not forwarded, so Dart only ever sees
                    // CODE_SLIDER_CAPTCHA_ERROR.
                    resultSuccess(Result.error(CODE_SLIDER_CAPTCHA_ERROR))
                }

                override fun onCaptchaFailure(
                    sliderCaptchaTypeEnum: SliderCaptchaTypeEnum,
                    message: String?
                ) {
                }

                override fun onCaptchaIdFetchFailed(
                    sliderCaptchaTypeEnum: SliderCaptchaTypeEnum,
                    message: String?
                ) {
                }

                override fun onCaptchaShow(sliderCaptchaTypeEnum: SliderCaptchaTypeEnum) {
                }

                override fun onSecondValidate(
                    sliderCaptchaTypeEnum: SliderCaptchaTypeEnum,
                    validate: String
                ) {
                }

                override fun onSecondVerifyFailure(
                    sliderCaptchaTypeEnum: SliderCaptchaTypeEnum,
                    message: String?
                ) {
                    resultSuccess(
                        Result.error(
                            context.getString(R.string.login_unify_net_error)
                        )
                    )
                }

                override fun onSecondVerifyFailureWithResponse(sliderServiceEnum: SliderCaptchaTypeEnum,response: BaseResponse?) {
                    if (response == null) {
                        resultSuccess(
                            Result.error(
                                context.getString(R.string.login_unify_net_error)
                            )
                        )
                        return
                    }
                    val errno = response.errno
                    // Errno 41055 sends the whole response through Result.from, with the localized
                    // network error as a fallback message. Every other errno goes back as a bare
                    // error code with its text or the same fallback. For example, errno 50000 with
                    // an empty error becomes Result.error(50000, network error text).
                    when (response.errno) {
                        41055 -> {
                            if (TextUtils.isEmpty(response.error)) {
                                response.error = context.getString(R.string.login_unify_net_error)
                            }
                            resultSuccess(Result.from(response))
                        }
                        else -> {
                            resultSuccess(Result.error(errno, if(TextUtil.isEmpty(response.error)) context.getString(R.string.login_unify_net_error) else response.error))
                        }
                    }
                }

                override fun onSecondVerifySuccess(
                    sliderCaptchaTypeEnum: SliderCaptchaTypeEnum,
                    verifyTicket: String?
                ) {
                    // verifyTicket is not passed on, so success carries no payload.
                    resultSuccess(Result.ok())
                }
            })
        } catch (e: Exception) {
            LoginOmegaUtil(SLIDER_EXCEPTION_EVENT)
                .add(KEY_ID, ERROR_SOURCE_ID)
                .add(KEY_MESSAGE, "exception=" + (e.message ?: e.javaClass.simpleName) + ", capt_type=" + (captType ?: -1) + ", scene=" + messenger.sceneNum)
                .send()
            e.printStackTrace()
            resultSuccess(Result.error())
        }
    }

}
