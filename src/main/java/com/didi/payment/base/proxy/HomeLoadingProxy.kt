package com.didi.payment.base.proxy

/**
 * Loading of the wallet home page, for requests started from routes over it. The home page sets
 * itself here while it is shown.
 */
object HomeLoadingProxy {

    /** Read both as `homeLoading` and as `getHomeLoading()`. */
    @get:JvmName("homeLoadingProxy")
    @set:JvmName("setHomeLoadingProxy")
    var homeLoading: LoadingProxyHolder.ILoadingProxy? = null

    @JvmStatic
    fun getHomeLoading(): LoadingProxyHolder.ILoadingProxy? = homeLoading
}
