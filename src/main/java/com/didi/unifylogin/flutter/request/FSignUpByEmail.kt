/*
 * Signs a user up by email and sets the password in one request, then forwards the server's
 * response to Flutter. The email, verification code and password are read as named arguments,
 * copied onto SetPasswordParamByEmail and passed to setPasswordByEmail, and the inline callback
 * answers the channel. No login info is saved here. The response goes through Result.from whatever
 * its errno.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context

import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.request.SetPasswordParamByEmail
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse
import com.didi.unifylogin.flutter.Result
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.IOException

/**
 * 通过邮箱注册用户，并设置密码登录
 */
class FSignUpByEmail(context: Context, call: MethodCall, result: MethodChannel.Result) : BaseFlutterRequest(context, call, result) {
    override fun request() {
        val code = call.argument<String>("code")
        val email = call.argument<String>("email")
        val scene = call.argument<Int>("scene")
        val password = call.argument<String>("password")
        // scene is optional. When Dart omits it, the null falls back to messenger.sceneNum.
        val param = SetPasswordParamByEmail(context, scene ?: messenger.sceneNum)
        // A missing password, code or email argument arrives as null and is assigned as null, with
        // no check made here.
        param.password = password
        param.code = code
        param.email = email
        LoginModel.getFlutterNet(context).setPasswordByEmail(
            param, object : LoginRpcCallbackV2<BaseLoginSuccessResponse?>() {
                override fun onSuccess(rpcResponseProxy: RpcResponseProxy<BaseLoginSuccessResponse?>?) {
                    super.onSuccess(rpcResponseProxy)
                    val response = rpcResponseProxy?.content
                    // An empty body is reported with the network-error text rather than an empty
                    // message.
                    if (response == null) {
                        resultSuccess(Result.error(context!!.getString(com.didi.unifylogin.R.string.login_unify_net_error)))
                        return
                    }
                    resultSuccess(Result.from(response))
                }

                override fun onFailure(request: RpcRequest?, exception: IOException?) {
                    super.onFailure(request, exception)
                    exception?.printStackTrace()
                    resultSuccess(
                        Result.error(
                            context.getString(
                                com.didi.unifylogin.R.string.login_unify_net_error
                            )
                        )
                    )
                }
            }
        )
    }
}
