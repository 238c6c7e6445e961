/*
 * One Flutter call to the login kit: request() does the work and answers through resultSuccess,
 * once. The messenger is the running sign-in's, shared by every call of it.
 */
package com.didi.unifylogin.flutter.request

import android.app.Activity
import android.content.Context

import com.didi.go_design.utils.GOActivityManager
import com.didi.unifylogin.R
import com.didi.unifylogin.base.model.FragmentMessenger
import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.request.SecondPhoneParam
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse
import com.didi.unifylogin.base.net.pojo.response.SecondPhoneResponse
import com.didi.unifylogin.flutter.LoginLogicManager
import com.didi.unifylogin.flutter.Result
import com.didi.unifylogin.listener.ListenerManager
import com.didi.unifylogin.store.LoginStore
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.IOException

abstract class BaseFlutterRequest(
    protected val context: Context,
    protected val call: MethodCall,
    protected val result: MethodChannel.Result
) {

    protected val messenger: FragmentMessenger = LoginLogicManager.getMessenger()

    abstract fun request()

    fun resultSuccess(any: Any?) {
        result.success(any)
    }

    /** Makes the sign-in's answer the user's and tells the login listeners. */
    fun saveLoginInfo(response: BaseLoginSuccessResponse) {
        LoginStore.getInstance().saveLoginInfo(response, messenger)
        // the activity the Flutter page shows in, which the listeners are given
        ListenerManager.notifyLoginSuccess(context as? Activity ?: GOActivityManager.getTopActivity(), response.ticket)
    }

    /** Asks the passport what the signed-in user is to do next, and answers with it. */
    fun getPostLoginAction(result: MethodChannel.Result, arguments: Map<String, Any>) {
        val param = SecondPhoneParam(context, messenger.sceneNum)
        param.ticket = LoginStore.getInstance().token
        param.uid = LoginStore.getInstance().uid.toLongOrNull()
        param.cell = arguments["cell"] as? String
        LoginModel.getFlutterNet(context).userPostLoginAction(param, object : LoginRpcCallbackV2<SecondPhoneResponse>() {
            override fun onSuccess(proxy: RpcResponseProxy<SecondPhoneResponse>?) {
                super.onSuccess(proxy)
                val response = proxy?.content
                result.success(if (response == null) Result.error("") else Result.from(response))
            }

            override fun onFailure(request: RpcRequest?, exception: IOException?) {
                super.onFailure(request, exception)
                result.success(Result.error(context.getString(R.string.login_unify_net_error)))
            }
        })
    }
}
