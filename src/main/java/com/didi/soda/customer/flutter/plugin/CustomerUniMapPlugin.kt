/*
 * Bridges map calls between native code and Flutter over the com.didi.rlab/uni_map_plugin method
 * channel. The channel is created and registered when the plugin attaches to the engine, and on
 * detach only its handler is cleared. Outgoing calls wrap a method name, a JSON action model and
 * optional params into one invoke message. Incoming invoke calls are unpacked and routed through
 * dispatchMethod under the method name with the action model's pageId appended. Exceptions on
 * either path are reported instead of being thrown.
 */
package com.didi.soda.customer.flutter.plugin

import com.didi.soda.customer.flutter.FlutterBasePlugin
import com.didi.soda.customer.foundation.crash.ExceptionKind
import com.didi.soda.customer.foundation.util.GsonUtil
import com.didi.soda.customer.map.UniMapServiceActionModel
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import reporting.ExceptionReporter

class CustomerUniMapPlugin : FlutterBasePlugin(), FlutterPlugin, MethodChannel.MethodCallHandler {

    companion object {

        const val TAG = "CustomerUniMapPlugin"

        const val ADDRESS_EDIT_MAP = "GLCAddressEditMap"
        const val ADDRESS_DRAG_MAP = "GLCAddressDragMap"
        const val ADDRESS_99_DRAG_MAP = "GLCAddress99DragMap"
        const val ORDER_MAIN_MAP = "GLCOrderMainMap"
        const val ORDER_FULL_SCREEN_MAP = "GLCOrderFullScreenMap"
        const val SHOP_ROUTE_NAVIGATION_MAP = "GLCShopRouteNavigationMap"

        const val ON_CREATE = "onCreate"
        const val ON_DESTROY = "onDestroy"
        const val UPDATE_MAP_ENABLE = "updateMapEnable"
        const val UPDATE_BEST_VIEW_PADDING = "updateBestViewPadding"
        const val UPDATE_MAP_RESPONSE_REGION = "updateMapResponseRegion"
        const val SET_MAP_TOUCH_EVENT_CONFIG = "setMapTouchEventConfig"
        const val SET_HIT_FRAMES = "setHitFrames"
    }

    @JvmField
    var channel: MethodChannel? = null

    fun invokeUniMapMethod(actionModel: UniMapServiceActionModel, methodName: String, params: Map<String, Any>?, result: MethodChannel.Result?) {
        try {
            val argMap = HashMap<String, Any>()
            argMap["methodName"] = methodName
            argMap["actionModel"] = GsonUtil.toJson(actionModel)
            params?.let { argMap["params"] = it }
            // If the channel has not been attached yet, nothing is sent and result is never
            // called.
            channel?.invokeMethod("invoke", argMap, result)
        } catch (e: Exception) {
            ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "com.didi.rlab/uni_map_plugin")
        channel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "invoke") {
            try {
                val methodName = call.argument<String>("methodName") ?: ""
                val params = call.argument<Map<String, Any>>("params") ?: mutableMapOf()

                var pageId = ""
                val newParams = mutableMapOf<String, Any?>()

                val actionModelJson = params["actionModel"] as? String
                // The literal string "null" is treated like a missing model, so pageId stays
                // empty.
                if (!actionModelJson.isNullOrEmpty() && actionModelJson != "null") {
                    val model = GsonUtil.fromJson(actionModelJson, UniMapServiceActionModel::class.java)
                    pageId = model.pageId ?: ""
                    // The parsed model is stored under actionParams before the raw params are
                    // merged, so a raw actionParams key would replace it.
                    newParams["actionParams"] = model
                }

                newParams.putAll(params)
                // For example, methodName onCreate with pageId 7 dispatches to onCreate7, and
                // without a model it dispatches to plain onCreate.
                invokeMethod("$methodName$pageId", newParams)
                result.success(null)
            } catch (e: Exception) {
                ExceptionReporter.report(e, ExceptionKind.UNEXPECTED)
                result.error(TAG, e.message, null)
            }
        } else {
            result.notImplemented()
        }
    }

}
