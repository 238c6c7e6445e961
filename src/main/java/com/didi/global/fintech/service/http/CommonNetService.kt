/*
 * Resolves the wallet base host once through a DRouter-provided CommonNetInterface and caches it.
 * isNewHostPath reports whether that host differs from the fixed interface host, and resolves it
 * first if nothing is cached yet.
 */
package com.didi.global.fintech.service.http

import com.didi.drouter.api.DRouter

/**
 * 通用网络请求 Service
 *
 */
object CommonNetService {

    private const val DEFAULT_BASE_HOST = "https://wallet.example"

    private var cachedWalletHost: String? = null

    fun getInterfaceBaseHost(): String {
        return DEFAULT_BASE_HOST
    }

    fun getWalletBaseHost(): String {
        val cached = cachedWalletHost
        if (!cached.isNullOrEmpty()) return cached

        val interfaceService = DRouter.build(CommonNetInterface::class.java).service
        val value = interfaceService?.getWalletBaseHost()
        // If the service is missing or gives an empty answer, the default host is used, so
        // isNewHostPath then returns false.
        val finalValue = if (value.isNullOrEmpty()) DEFAULT_BASE_HOST else value
        cachedWalletHost = finalValue
        return finalValue
    }

    /**
     * 当前是否走的新接口/新域名链路。
     */
    fun isNewHostPath(): Boolean {
        val current = cachedWalletHost
        return (if (current.isNullOrEmpty()) getWalletBaseHost() else current) != getInterfaceBaseHost()
    }
}
