package com.didi.payment.base.proxy

/**
 * The page that shows loading for requests started away from it (router handlers, popups).
 * The current page sets itself as the proxy and releases it when it goes away.
 */
object LoadingProxyHolder {

    interface ILoadingProxy {
        fun showLoading()
        fun dismissLoading()
    }

    private var proxy: ILoadingProxy? = null

    @JvmStatic
    fun setProxy(loadingProxy: ILoadingProxy?) {
        proxy = loadingProxy
    }

    @JvmStatic
    fun getProxy(): ILoadingProxy? = proxy

    @JvmStatic
    fun releaseProxy() {
        proxy = null
    }
}
