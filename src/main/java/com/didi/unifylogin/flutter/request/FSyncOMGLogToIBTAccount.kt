/*
 * Sends a logging action from Flutter to the server and returns the outcome to the Dart side.
 * request() casts the call arguments to a string map. If the map has an extraParams entry, it
 * recovers that nested map through a Gson round trip into SyncLogParams. It then hands the action
 * name, those extras, the login session id and a callback to LoginOMGLogUtil. Only the callback
 * completes the channel result, after the request finishes. When the action is ibt_start_login_ck
 * and a stored token already exists, an extra tracking event is sent right after the request
 * starts.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context
import android.text.TextUtils
import com.didi.unifylogin.R
import com.didi.unifylogin.api.LoginPreferredConfig
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.response.SecondPhoneResponse
import com.didi.unifylogin.flutter.Result
import com.didi.unifylogin.store.LoginStore
import com.didi.unifylogin.utils.LoginOMGLogUtil
import com.didi.unifylogin.utils.LoginOmegaUtil
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy
import com.didichuxing.omega.sdk.Omega
import com.google.gson.Gson
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException

class FSyncOMGLogToIBTAccount(context: Context, call: MethodCall, result: MethodChannel.Result) :
    BaseFlutterRequest(context, call, result) {

    override fun request() {
        // The cast is unchecked, so a null or non-map argument throws here before any request is
        // sent.
        val params: Map<String, String> =call.arguments as HashMap<String, String>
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
                        // For a nonzero errno with an empty error field, errmsg is copied into
                        // error, so the Dart side always gets the server's message in the same
                        // field.
                        response.error = response.errmsg
                    }
                    resultSuccess(Result.from(response))
                }
            }
        }
        val token = LoginPreferredConfig.getLoginSessionId()
        var syncLogParams = HashMap<String, String>()
        if (params.containsKey("extraParams")){
            try {
                // The flat argument map is serialised and read back as SyncLogParams, so its
                // nested extraParams becomes a typed map. A parse failure is only printed and the
                // empty map is kept.
                syncLogParams= Gson().fromJson(Gson().toJson(params),SyncLogParams::class.java).extraParams
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val actionName = params["actionName"]
        LoginOMGLogUtil().syncOMGLogToIBTAccount(context, actionName,syncLogParams, rpcCallback, true, token)
        if (actionName != null && actionName.equals("ibt_start_login_ck")){
            if (!TextUtils.isEmpty(LoginStore.getInstance().getToken())){
                LoginOmegaUtil("ibt_passport_error_login_start_en")
                    .add("omega_id",Omega.getOmegaId())
                    .send()
            }
        }
    }

}
