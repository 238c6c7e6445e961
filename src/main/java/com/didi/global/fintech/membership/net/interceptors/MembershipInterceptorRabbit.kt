/*
 * Applies to OkHttp requests the same rewrite as MembershipInterceptor: the region wsgbizsource
 * header always, and, for a service whose isApp is false, a URL with the token keys removed plus
 * either fintechHeader or header, depending on whether that cleaned URL is a device management
 * URL.
 */
package com.didi.global.fintech.membership.net.interceptors

import com.didi.drouter.api.DRouter
import com.didi.global.fintech.membership.device.WMDeviceManagementRpcService
import com.didi.global.fintech.membership.utils.MmbAppUtils
import com.didi.global.fintech.service.http.HttpHeaderService
import okhttp3.Interceptor
import okhttp3.Response

/**
 * @ClassPath com.didi.global.fintech.membership.net.interceptors.MembershipInterceptorRabbit
 */
class MembershipInterceptorRabbit : Interceptor {
    @JvmField
    val headerService =
        DRouter.build(HttpHeaderService::class.java).service as HttpHeaderService?

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val oriUrl = chain.request().url.toString()
        if (MmbAppUtils.isBrazilClient()){
            builder.addHeader("wsgbizsource","us-fintech")
        } else {
            builder.addHeader("wsgbizsource","mx-fintech")
        }
        headerService?.let { headerService ->
            if (!headerService.isApp) {
                val fixedUrl = headerService.removeQueryKey(oriUrl, HttpHeaderService.tokenKeySet)
                // Replaces the request URL, so the removed token keys are not sent.
                builder.url(fixedUrl)
                if (WMDeviceManagementRpcService.containUrl(fixedUrl)) {
                    headerService.fintechHeader?.forEach { (k, v) ->
                        builder.addHeader(k, v)
                    }
                } else {
                    headerService.header?.forEach { (k, v) ->
                        builder.addHeader(k, v)
                    }
                }
            }
        }
        // addHeader appends, so a header with the same name already on the request is kept rather
        // than replaced.
        return chain.proceed(builder.build())
    }
}
