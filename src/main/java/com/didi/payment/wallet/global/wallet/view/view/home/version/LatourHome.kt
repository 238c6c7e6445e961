/*
 * Opens the wallet main screen through DRouter from the current activity, forwarding ext,
 * pub_source and fromId as extras and reporting the outcome to a WalletRouterCallBack.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.version

import android.content.Context
import com.didi.drouter.api.DRouter
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.wallet_ui.getCurActivity

class LatourHome : IVersion {
    override fun call(context: Context, requestCode: Int, ext: String?, pubSource: String, fromId: String?) {
        // The tab extra is always 0, whatever the caller passes.
        DRouter.build("99pay://one/dw_main")
            .putExtra("ext", ext)
            .putExtra("pub_source", pubSource)
            .putExtra("tab", 0)
            .putExtra("fromId", fromId)
            .start(getCurActivity(context),
                RouterKtx.WalletRouterCallBack()
            )
    }
}
