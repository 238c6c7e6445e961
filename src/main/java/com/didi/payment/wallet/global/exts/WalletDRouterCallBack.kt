/*
 * Registered through ServiceProvider as the IWalletDRouterCallBack implementation. Each call to
 * getRouterCallback creates a new RouterKtx.WalletRouterCallBack.
 */
package com.didi.payment.wallet.global.exts

import com.didi.drouter.router.RouterCallback
import com.didi.payment.base.router.IWalletDRouterCallBack
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didichuxing.foundation.spi.annotation.ServiceProvider

@ServiceProvider(IWalletDRouterCallBack::class)
class WalletDRouterCallBack : IWalletDRouterCallBack {

    override fun getRouterCallback(): RouterCallback {
        return RouterKtx.WalletRouterCallBack()
    }
}
