/*
 * Sends a map page's events to its Flutter side (through the uni-map plugin channel, with the
 * page's action model).
 */
package com.didi.soda.customer.component.fluttermap

import io.flutter.plugin.common.MethodChannel

fun interface UniMapActionHandler {

    fun invokeMethod(methodName: String, params: Map<String, Any?>?, result: MethodChannel.Result?)
}
