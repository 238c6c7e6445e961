/*
 * Creates a random UUID login session id and stores it in the preferred config. It then returns
 * the id to Dart as a JSON string holding the id and a success flag.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context

import com.didi.unifylogin.api.LoginPreferredConfig
import com.didi.unifylogin.flutter.Result

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

internal class FCreateLoginSessionId(context: Context, call: MethodCall, result: MethodChannel.Result) : BaseFlutterRequest(context, call, result) {

    override fun request() {
        try {
            // 使用UUID生成唯一的登录会话ID
            val uuid = java.util.UUID.randomUUID().toString()
            
            // 设置登录会话ID
            LoginPreferredConfig.setLoginSessionId(uuid)
            
            // 返回结果
            val result = JSONObject()
            result.put("login_sessionid", uuid)
            result.put("success", true)
            resultSuccess(Result.from(result.toString()))
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception while generating, storing or building the JSON yields an error Result
            // instead of reaching the channel.
            resultSuccess(Result.error("Failed to create login session id"))
        }
    }
}
