/*
 * Forwards a Flutter method-channel call to a native IFlutterCallNative service, which it looks up
 * through DRouter under a fixed alias. The service answers through a callback that carries a map,
 * and only that map's "pwdToken" entry is returned to Flutter as the call's result.
 */
package com.wallet.flutter.wallet_flutter.function

import com.didi.drouter.api.DRouter
import com.didi.global.wallet.service.flutter.IFlutterCallNative
import com.didiglobal.fintech.wallet_core.base.IActivityAwareOwner
import com.didiglobal.fintech.wallet_core.base.IFlutterMethodCall
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterEnterPasswordMethod : IFlutterMethodCall {

    override fun onCall(
        call: MethodCall,
        result: MethodChannel.Result,
        bindingOwner: IActivityAwareOwner,
        pluginBindingId: String
    ) {
        DRouter.build(IFlutterCallNative::class.java).setAlias("brazilFintechEnterPassword")?.let {
            (it.service as? IFlutterCallNative)?.call(call.arguments as? Map<String, Any?>) {
                replyPasswordToken(result, it)
            }
        }
    }

    private fun replyPasswordToken(result: MethodChannel.Result, map: Map<String, Any?>?) {
        // A null map or an absent key becomes an empty string, so Flutter never receives null
        // here.
        result.success(map?.get("pwdToken") ?: "")
    }
}
