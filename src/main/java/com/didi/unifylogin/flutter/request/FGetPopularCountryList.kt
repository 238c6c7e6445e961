/*
 * Fetches the popular country list from a fixed account host, optionally pinning one country
 * chosen by Dart, and relays the response content as a Result.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context
import android.text.TextUtils

import com.didi.unifylogin.R
import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.LoginRpcCallbackV2
import com.didi.unifylogin.base.net.pojo.request.CountryRequseParam
import com.didi.unifylogin.base.net.pojo.response.PopularCountryListResponse
import com.didi.unifylogin.flutter.Result
import com.didichuxing.foundation.rpc.RpcRequest
import com.didichuxing.foundation.rpc.RpcResponseProxy

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.IOException

internal class FGetPopularCountryList(context: Context, call: MethodCall, result: MethodChannel.Result) : BaseFlutterRequest(context, call, result) {

    override fun request() {
        val pinnedCountry = call.argument<String>("pinned_country")
        val param = CountryRequseParam(context)
        // A null or empty pinned_country sends no pin at all rather than an empty value.
        if (!TextUtils.isEmpty(pinnedCountry)) {
            param.setPinnedCountry(pinnedCountry)
        }
        // Unlike the other requests here, this one passes an explicit host to getFlutterNet, and
        // its callback takes non-null parameters.
        LoginModel.getFlutterNet(context, "https://account.example").getPopularCountryList(param, object : LoginRpcCallbackV2<PopularCountryListResponse>() {
            // This override skips the base onFailure; it replies with the net-error text and then
            // prints the exception.
            override fun onFailure(request: RpcRequest, exception: IOException) {
                resultSuccess(Result.error(context.resources.getString(R.string.login_unify_net_error)))
                exception.printStackTrace()
            }

            override fun onSuccess(response: RpcResponseProxy<PopularCountryListResponse>) {
                super.onSuccess(response)
                val content = response.content
                // A response with no content is reported as an error with an empty message.
                if (null == content) {
                    resultSuccess(Result.error(""))
                    return
                }
                resultSuccess(Result.from(content))
            }
        })
    }
}
