/*
 * Starts a DRouter route from any context with a new wallet router callback. A null URL does
 * nothing.
 */
@file:JvmName("WalletDRouterCallBackKt")

package com.didi.payment.wallet.global.exts

import android.content.Context
import com.didi.drouter.api.DRouter
import com.didi.payment.commonsdk.exts.RouterKtx

fun Context.startRouter(url: String?) {
    url ?: return
    DRouter.build(url).start(this, RouterKtx.WalletRouterCallBack())
}
