/*
 * Hands out the callback that wallet pages pass with their DRouter jumps; its provider is named in
 * META-INF/services and loaded through the foundation service loader.
 */
package com.didi.payment.base.router

import com.didi.drouter.router.RouterCallback

interface IWalletDRouterCallBack {
    fun getRouterCallback(): RouterCallback
}
