/*
 * Asks the server for a passkey registration session using the ticket and OS type passed from
 * Dart, and returns the response content to Dart unchanged. The callback is built first and then
 * handed, with the parameter, to the Flutter network model. Each path answers the channel once,
 * with the content, a null-content error or the generic net-error text.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context

import com.didi.unifylogin.R
import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.request.PasskeyParam
import com.didi.unifylogin.base.net.pojo.response.PasskeyResponse
import com.didi.unifylogin.flutter.Result
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.IOException

internal class FGetPassKeyRegisterSession(context: Context, call: MethodCall, result: MethodChannel.Result) : BaseFlutterRequest(context, call, result) {
    override fun request() {
        try {
            val ticket = call.argument<String>("ticket")
            // Both arguments may be null; they are copied onto the parameter as given.
            val passkeyOsType = call.argument<String>("passkeyOsType")

            val callback = object : LoginRpcCallbackV2<PasskeyResponse>() {
                override fun onFailure(request: RpcRequest?, exception: IOException?) {
                    super.onFailure(request, exception)
                    resultSuccess(Result.error(context.resources.getString(R.string.login_unify_net_error)))
                }

                override fun onSuccess(proxy: RpcResponseProxy<PasskeyResponse>?) {
                    super.onSuccess(proxy)
                    val content = proxy?.content
                    if (null == content) {
                        resultSuccess(Result.error(""))
                        return
                    }
                    resultSuccess(Result.from(content))
                }
            }
            val loginParam = PasskeyParam(context, messenger.sceneNum)
            loginParam.ticket = ticket
            loginParam.passkeyOsType = passkeyOsType
            LoginModel.getFlutterNet(context).getPasskeyRegisterSession(loginParam, callback)
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions thrown while building or sending the request are caught here and reported
            // as a net error; exceptions inside the async callback are not.
            resultSuccess(Result.error(context.resources.getString(R.string.login_unify_net_error)))
        }
    }
}
