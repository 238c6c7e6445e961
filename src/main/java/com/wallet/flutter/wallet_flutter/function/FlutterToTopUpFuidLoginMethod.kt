/*
 * Sends a Flutter method-channel call to the IFlutterCallNative service that DRouter resolves
 * under a fixed alias. When the service calls back, its map is reduced to the Boolean "showPop"
 * entry, and that Boolean becomes the result returned to Flutter.
 */
package com.wallet.flutter.wallet_flutter.function

import com.didi.drouter.api.DRouter
import com.didi.global.wallet.service.flutter.IFlutterCallNative
import com.didiglobal.fintech.wallet_core.base.IActivityAwareOwner
import com.didiglobal.fintech.wallet_core.base.IFlutterMethodCall
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterToTopUpFuidLoginMethod : IFlutterMethodCall {

    override fun onCall(
        call: MethodCall,
        result: MethodChannel.Result,
        bindingOwner: IActivityAwareOwner,
        pluginBindingId: String
    ) {
        DRouter.build(IFlutterCallNative::class.java).setAlias("brazilFintechLogin")?.let {
            (it.service as? IFlutterCallNative)?.call(call.arguments as? Map<String, Any?>) {
                replyShowPop(result, it)
            }
        }
    }

    private fun replyShowPop(result: MethodChannel.Result, map: Map<String, Any?>?) {
        // A missing map, an absent key, or a value that is not a Boolean all give false.
        result.success(map?.get("showPop") as? Boolean ?: false)
    }
}
