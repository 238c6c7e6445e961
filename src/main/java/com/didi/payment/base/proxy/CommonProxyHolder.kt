package com.didi.payment.base.proxy

import android.content.Context

/**
 * What the host app tells the payment pages about itself (its terminal id, for one). The host
 * sets the proxy; without one the pages take their defaults.
 */
object CommonProxyHolder {

    interface ICommonProxy {
        fun getTerminalId(context: Context?): Any?
    }

    private var proxy: ICommonProxy? = null

    @JvmStatic
    fun setProxy(commonProxy: ICommonProxy?) {
        proxy = commonProxy
    }

    @JvmStatic
    fun getProxy(): ICommonProxy? = proxy
}
