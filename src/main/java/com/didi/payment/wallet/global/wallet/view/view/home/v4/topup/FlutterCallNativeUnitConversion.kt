/*
 * Converts a cent amount sent from Flutter into a formatted whole-currency string through
 * WalletElvishUtil and returns it under the key outValue.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.topup

import com.didi.drouter.annotation.Service
import com.didi.global.wallet.service.flutter.IFlutterCallNative
import com.didi.global.wallet.service.flutter.INativeCallFlutter
import com.didi.payment.wallet_ui.edit.watch.WalletElvishUtil

@Service(alias = "brazilFintechUnitConversion", function = [IFlutterCallNative::class])
class FlutterCallNativeUnitConversion : IFlutterCallNative {

    override fun call(param: Map<String, Any>?, callBack: INativeCallFlutter?) {
        // Calling toString on a missing amountFen yields the text "null", and that text is what
        // gets formatted.
        val outValueString =
            WalletElvishUtil.formatAmountCentToDollar(param?.get("amountFen").toString())
        callBack?.call(mutableMapOf<String, Any>("outValue" to outValueString))

    }

}
