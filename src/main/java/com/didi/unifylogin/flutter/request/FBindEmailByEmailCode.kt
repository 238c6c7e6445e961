/*
 * Handles a Flutter call that binds a new email with a verification code. It copies call arguments
 * and the stored temporary token into one request parameter, sends it through the Flutter network
 * model, and answers the channel once from the callback. On success it saves the hidden email and
 * the finish-input flag before replying, so Dart sees that state already stored. Every outcome,
 * including transport failure, goes through resultSuccess, with an error Result where the bind did
 * not succeed.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context
import android.text.TextUtils

import com.didi.unifylogin.R
import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.request.BindEmailByEmailCodeParam
import com.didi.unifylogin.base.net.pojo.response.BindEmailByEmailCodeResponse
import com.didi.unifylogin.flutter.Result
import com.didi.unifylogin.store.LoginStore
import com.didi.unifylogin.utils.LoginOmegaUtil
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.IOException

internal class FBindEmailByEmailCode(context: Context, call: MethodCall, result: MethodChannel.Result) : BaseFlutterRequest(context, call, result) {

    override fun request() {
        val bindEmailByEmailCodeParam = BindEmailByEmailCodeParam(context, messenger.sceneNum)
        bindEmailByEmailCodeParam.newEmail = call.argument("new_email")
        bindEmailByEmailCodeParam.code = call.argument("code")
        // A missing code_type falls back to 2, and that same value is added to tracking events.
        bindEmailByEmailCodeParam.codeType = (call.argument("code_type") ?: 2 )
        // The ticket is not taken from the call; it is read from the login store's temporary token
        // when the request is built.
        bindEmailByEmailCodeParam.ticket = LoginStore.getInstance().temporaryToken
        // Absent user_type_new and bind_email_scene default to 0; session_id may stay null.
        bindEmailByEmailCodeParam.user_type_new = (call.argument("user_type_new") ?: 0)
        bindEmailByEmailCodeParam.bind_email_scene = (call.argument("bind_email_scene") ?: 0)
        bindEmailByEmailCodeParam.session_id = call.argument("session_id")
        LoginModel.getFlutterNet(context).bindEmailByEmailCode(bindEmailByEmailCodeParam, object : LoginRpcCallbackV2<BindEmailByEmailCodeResponse>() {
            override fun onFailure(request: RpcRequest?, exception: IOException?) {
                super.onFailure(request, exception)
                // A network failure becomes an error Result with the generic net-error text, after
                // the base callback has run.
                resultSuccess(Result.error(context.resources.getString(R.string.login_unify_net_error)))
            }

            override fun addCustomTrackParams(event: LoginOmegaUtil) {
                event.add("code_type", bindEmailByEmailCodeParam.codeType)
            }

            override fun onSuccess(proxy: RpcResponseProxy<BindEmailByEmailCodeResponse>?) {
                super.onSuccess(proxy)
                val response = proxy?.content
                if (response == null) {
                    resultSuccess(Result.error(context.getString(R.string.login_unify_net_error)))
                    return
                }
                if (response.errno == 0) {
                    LoginStore.getInstance().setAndSaveHideEmail(response.email)
                    LoginStore.getInstance().setFinishInputInfo(true)
                    resultSuccess(Result.from(response))
                } else {
                    // A non-zero errno is passed through with the server's message, or with the
                    // generic net-error text when that message is empty.
                    resultSuccess(
                            Result.error(response.errno,
                                    if (!TextUtils.isEmpty(response.error)) response.error
                                    else context.resources.getString(R.string.login_unify_net_error))
                    )
                }
            }
        })
    }
}
