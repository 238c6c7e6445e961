/*
 * Launches another installed app by package name when Dart asks, and replies with a boolean.
 */
package com.didi.unifylogin.flutter.request

import android.content.Context
import android.content.Intent

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class FOpenOtherApp(context: Context, call: MethodCall, result: MethodChannel.Result) : BaseFlutterRequest(context, call, result) {


    override fun request() {
        val packageName = call.argument<String>("packageName")
        // Without a packageName argument nothing is tried and false is returned.
        if (null == packageName) {
            resultSuccess(false)
            return
        }
        try {
            val intent: Intent? = context.packageManager.getLaunchIntentForPackage(packageName)
            if (null != intent) {
                context.startActivity(intent)
            }
            // True means no exception was thrown; an app without a launch intent is simply not
            // started.
            resultSuccess(true)
        } catch (e: Exception) {
            e.printStackTrace()
            resultSuccess(false)
        }
    }
}
