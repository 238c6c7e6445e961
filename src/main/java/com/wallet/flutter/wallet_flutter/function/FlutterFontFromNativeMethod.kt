/*
 * Answers a Flutter method-channel call with the map that DIDIFontUtils.getFontByteArrayMap builds
 * for the activity bound to the plugin.
 */
package com.wallet.flutter.wallet_flutter.function

import com.didiglobal.fintech.wallet_core.base.IActivityAwareOwner
import com.didiglobal.fintech.wallet_core.base.IFlutterMethodCall
import com.didiglobal.font.DIDIFontUtils
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterFontFromNativeMethod : IFlutterMethodCall {
    override fun onCall(
        call: MethodCall,
        result: MethodChannel.Result,
        bindingOwner: IActivityAwareOwner,
        pluginBindingId: String
    ) {
        // When no activity binding exists, the safe call yields null, and that null is passed to
        // DIDIFontUtils unchanged.
        val fontMap = DIDIFontUtils.getFontByteArrayMap(bindingOwner.getActivityPluginBinding()?.activity)
        result.success(fontMap)
    }
}
