/*
 * Checks a code entered for an email address. It builds a VerifyCodeParam from the Flutter
 * arguments and sends it through the Flutter network model. The callback adds code_type to its
 * tracking and completes the channel result. A missing body and a transport failure both become
 * the localized network error. Any parsed body, whatever its errno, is passed to Result.from for
 * the Dart side to judge.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context
import com.didi.unifylogin.R
import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.LoginScene
import com.didi.unifylogin.base.net.pojo.request.VerifyCodeParam
import com.didi.unifylogin.base.net.pojo.response.VerifyCodeResponse
import com.didi.unifylogin.flutter.Result
import com.didi.unifylogin.utils.LoginOmegaUtil
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException

class FVerifyCodeByEmail(
    context: Context, call: MethodCall, result: MethodChannel.Result
) : BaseFlutterRequest(context, call, result) {
    override fun request() {
        val code = call.argument<String>("code")
        val email = call.argument<String>("email")
        // Both fallbacks let the caller omit these keys. A call without code_type uses
        // LoginScene.SCENE_CODE_LOGIN.sceneNum, and one without scene uses the messenger's scene.
        val codeType = call.argument<Int>("code_type") ?: LoginScene.SCENE_CODE_LOGIN.sceneNum
        val scene = call.argument<Int>("scene") ?: messenger.sceneNum  //scene放在入参

        val param = VerifyCodeParam(context, scene).apply {
            this.code = code
            this.email = email
            this.codeType = codeType
        }

        LoginModel.getFlutterNet(context).verifyCode(param, object : LoginRpcCallbackV2<VerifyCodeResponse>() {
            // Adds the code type to the tracking the base callback records, so that record shows
            // which kind of code was checked.
            override fun addCustomTrackParams(omg: LoginOmegaUtil) {
                omg.add("code_type", codeType)
            }

            override fun onSuccess(proxy: RpcResponseProxy<VerifyCodeResponse?>?) {
                super.onSuccess(proxy)
                val response = proxy?.content
                if (response == null) {
                    resultSuccess(Result.error(context.getString(R.string.login_unify_net_error)))
                    return
                }
                resultSuccess(Result.from(response))
            }

            override fun onFailure(rpcRequest: RpcRequest?, iOException: IOException?) {
                super.onFailure(rpcRequest, iOException)
                iOException?.printStackTrace()
                resultSuccess(Result.error(context.getString(R.string.login_unify_net_error)))
            }

        })
    }
}
