/*
 * Forwards a Flutter method-channel call to the IFlutterCallNative service that DRouter resolves
 * under a fixed alias. The map the service hands to its callback goes back to Flutter whole, and
 * unlike the sibling methods it is not reduced to one entry.
 */
package com.wallet.flutter.wallet_flutter.function

import com.didi.drouter.api.DRouter
import com.didi.global.wallet.service.flutter.IFlutterCallNative
import com.didiglobal.fintech.wallet_core.base.IActivityAwareOwner
import com.didiglobal.fintech.wallet_core.base.IFlutterMethodCall
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterRiskCheckMethod : IFlutterMethodCall {
    override fun onCall(
        call: MethodCall,
        result: MethodChannel.Result,
        bindingOwner: IActivityAwareOwner,
        pluginBindingId: String
    ) {
        DRouter.build(IFlutterCallNative::class.java).setAlias("brazilFintechRiskCheck")?.let {
            (it.service as? IFlutterCallNative)?.call(call.arguments as? Map<String, Any?>) {
                replyWithResult(result, it)
            }
        }
    }

    private fun replyWithResult(result: MethodChannel.Result, map: Map<String, Any?>?) {
        // The map may be null, and it is then sent to Flutter as null.
        result.success(map)
    }
}
