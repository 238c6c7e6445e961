/*
 * Forwards a Flutter call's actionName and optional extra params to
 * LoginChoicePopUtil.touchUserRegisterAction and answers the Dart side from the RPC callback. The
 * flow is the same as the log sync request, except that no session id is passed. The arguments are
 * cast to a string map, extraParams is recovered through a Gson round trip into ExtraParams, and
 * each callback branch sends one Result. A transport failure becomes the localized network error.
 * Any parsed body goes through Result.from.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context
import android.text.TextUtils
import com.didi.unifylogin.R
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.response.SecondPhoneResponse
import com.didi.unifylogin.flutter.Result
import com.didi.unifylogin.utils.LoginChoicePopUtil
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy
import com.google.gson.Gson
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException

class FTouchUserRegister(context: Context, call: MethodCall, result: MethodChannel.Result) :
    BaseFlutterRequest(context, call, result) {
    override fun request() {
        val params = call.arguments as HashMap<String, String>
        val rpcCallback = object : LoginRpcCallbackV2<SecondPhoneResponse>() {
            override fun onFailure(rpcRequest: RpcRequest?, iOException: IOException?) {
                super.onFailure(rpcRequest, iOException)
                resultSuccess(Result.error(context.resources.getString(R.string.login_unify_net_error)))
            }

            override fun onSuccess(loginResponse: RpcResponseProxy<SecondPhoneResponse?>?) {
                super.onSuccess(loginResponse)
                val response = loginResponse?.content
                if (response == null) {
                    resultSuccess(Result.error(""))
                } else if (response.errno == 0) {
                    resultSuccess(Result.from(response))
                } else {
                    if (TextUtils.isEmpty(response.error)) {
                        // With a nonzero errno and no error text, errmsg fills error so the Dart
                        // side reads one field.
                        response.error = response.errmsg
                    }
                    resultSuccess(Result.from(response))
                }
            }
        }
        var extraParams = HashMap<String, String>()
        if (params.containsKey("extraParams")){
            try {
                // If the round trip fails, the exception is printed and the request still goes out
                // with an empty extras map.
                extraParams= Gson().fromJson(Gson().toJson(params),ExtraParams::class.java).extraParams
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val actionName = params["actionName"]
        LoginChoicePopUtil().touchUserRegisterAction(context, actionName,extraParams, rpcCallback, true)
    }
}
