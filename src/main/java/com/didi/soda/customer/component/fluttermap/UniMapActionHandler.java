/*
 * Sends a map page's events to its Flutter side (through the uni-map plugin channel, with the
 * page's action model).
 */
package com.didi.soda.customer.component.fluttermap;

import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

public interface UniMapActionHandler {

    void invokeMethod(String methodName, Map<String, ?> params, MethodChannel.Result result);
}
