/*
 * Routes a Flutter method-channel call through DRouter to an IFlutterCallNative service under a
 * fixed alias. The service's callback map is reduced to its "outValue" entry, which is returned to
 * Flutter.
 */
package com.wallet.flutter.wallet_flutter.function

import com.didi.drouter.api.DRouter
import com.didi.global.wallet.service.flutter.IFlutterCallNative
import com.didiglobal.fintech.wallet_core.base.IActivityAwareOwner
import com.didiglobal.fintech.wallet_core.base.IFlutterMethodCall
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterToTopUpUnitConversionMethod : IFlutterMethodCall {
    override fun onCall(
        call: MethodCall,
        result: MethodChannel.Result,
        bindingOwner: IActivityAwareOwner,
        pluginBindingId: String
    ) {
        DRouter.build(IFlutterCallNative::class.java).setAlias("brazilFintechUnitConversion")?.let {
            (it.service as? IFlutterCallNative)?.call(call.arguments as? Map<String, Any?>) {
                replyOutValue(result, it)
            }
        }
    }

    private fun replyOutValue(result: MethodChannel.Result, map: Map<String, Any?>?) {
        // A missing map or key gives an empty string, but a present value is returned as is,
        // whatever its type.
        result.success(map?.get("outValue") ?: "")
    }
}
