/*
 * One wallet method that Dart calls on the native side: it answers through result, once.
 */
package com.didiglobal.fintech.wallet_core.base

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

interface IFlutterMethodCall {
    fun onCall(call: MethodCall, result: MethodChannel.Result, bindingOwner: IActivityAwareOwner, pluginBindingId: String)
}
