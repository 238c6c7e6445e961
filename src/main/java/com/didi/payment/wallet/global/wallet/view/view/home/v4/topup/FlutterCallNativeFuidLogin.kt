/*
 * Answers a Flutter login request by starting the native fuid login route on the current top
 * activity. The route gets the popup flag from Flutter plus fixed action, source and top-up
 * extras. Once the route reports back, Flutter receives {"showPop": result}.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.topup

import com.didi.drouter.annotation.Service
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.Result
import com.didi.global.wallet.service.flutter.IFlutterCallNative
import com.didi.global.wallet.service.flutter.INativeCallFlutter
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.wallet_ui.UiUtils

@Service(alias = "brazilFintechLogin", function = [IFlutterCallNative::class])
class FlutterCallNativeFuidLogin : IFlutterCallNative {
    override fun call(param: Map<String, Any>?, callBack: INativeCallFlutter?) {
        // showFuidLoginPopup is forwarded as null when Flutter sends anything other than a
        // Boolean.
        DRouter.build("99pay://one/fuid_login_action")
            .putExtra("action", 0)
            .putExtra(
                "showFuidLoginPopup",
                param?.get("showFuidLoginPopup") as? Boolean
            )
            .putExtra(
                "source",
                "/api/v1/cashin/channels"
            )
            .putExtra(
                "isTopUp",
                true
            )
            .start(
                UiUtils.getValidTopActivity(),
                object : RouterKtx.WalletRouterCallBack() {
                    override fun onResult(result: Result) {
                        // The base callback runs first, and then the boolean fuid_login_result
                        // from the route is relayed to Flutter under the key showPop.
                        super.onResult(result)
                        val loginResult =
                            result.getBoolean("fuid_login_result")
                        callBack?.call(mapOf("showPop" to loginResult))
                    }
                })
    }
}
