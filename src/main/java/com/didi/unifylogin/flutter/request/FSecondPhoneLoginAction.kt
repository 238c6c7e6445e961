/*
 * Turns the Flutter call's argument map into a BaseLoginSuccessResponse by converting it to JSON
 * and back with Gson, saves it as login info, then hands the raw map to the post-login action.
 * Arguments that are not a HashMap produce no result here, and any exception reports a
 * network-error message to Flutter.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context
import com.didi.unifylogin.R
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse
import com.didi.unifylogin.flutter.Result
import com.google.gson.Gson
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.HashMap

class FSecondPhoneLoginAction(
    context: Context,
    call: MethodCall,
    result: MethodChannel.Result
) : BaseFlutterRequest(context, call, result) {
    override fun request() {
        val arguments = call.arguments
        try {
            if (arguments is HashMap<*, *>) {
                // The JSON round trip maps the untyped Flutter map onto the response fields by
                // name, and a malformed map throws into the catch below.
                val jsonStr = Gson().toJson(arguments)
                val bean: BaseLoginSuccessResponse = Gson().fromJson(jsonStr, BaseLoginSuccessResponse::class.java)
                saveLoginInfo(bean)
                getPostLoginAction(result, arguments as Map<String, Any>)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            resultSuccess(Result.error(context.getString(R.string.login_unify_net_error)))
        }
    }
}
