/*
 * Adds a wallet_version query parameter to outgoing requests whose host matches a configured list
 * of patterns. The pattern list comes from remote config on every request, with DEFAULT_HOST_LIST
 * as the fallback. Requests to other hosts pass through unchanged.
 */
package com.didi.payment.base.net

import com.didi.payment.base.utils.WalletApolloUtil
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

@ServiceProvider(Interceptor::class)
class WalletRpcCommonParamInterceptorRabbit : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        // The setting is one comma-separated string of regex patterns.
        val hosts = WalletApolloUtil.getParam(APOLLO_ID_HOSTS, PARAMS_HOST_LIST, DEFAULT_HOST_LIST)
        val regexList = hosts.split(",")

        // matches() needs the whole host to fit a pattern, so a partial match is not enough; one
        // matching pattern is sufficient.
        val matched = regexList.any { Regex(it).matches(url.host) }

        if (matched) {
            // 检查是否已经添加过 wallet_version
            val existingVersion = url.queryParameter(KEY_WALLET_VERSION)

            // A non-empty existing value is kept, so a second copy is never appended.
            if (!existingVersion.isNullOrEmpty()) {
                return chain.proceed(request)
            }
            // The builder keeps the existing query parameters and appends this one.
            val newUrl = url.newBuilder()
                .addQueryParameter(KEY_WALLET_VERSION, WALLET_VERSION)
                .build()
            return chain.proceed(request.newBuilder().url(newUrl).build())
        }
        return chain.proceed(request)
    }

    companion object {
        private const val DEFAULT_HOST_LIST =
            "wallet(-[A-Za-z0-9]+)?\\.larkway\\.example,pay(-[A-Za-z0-9]+)?\\.larkway\\.example"
        private const val KEY_WALLET_VERSION = "wallet_version"
        private const val WALLET_VERSION = "6.61.8"
        private const val PARAMS_HOST_LIST = "hosts"
        private const val APOLLO_ID_HOSTS = "wallet_host_list"
    }
}
