/*
 * Prepares each request for the password SDK. Outside an app context it rewrites the URL without
 * the token query keys and adds the service's fintech headers. It then always attaches the hint,
 * caller and SDK-version headers, built from the configured network parameters.
 */
package com.didiglobal.pay.paysecure.net

import com.didi.drouter.api.DRouter
import com.didi.global.fintech.service.http.HttpHeaderService
import com.didiglobal.pay.paysecure.PaySecure
import okhttp3.Interceptor
import okhttp3.Response

internal class PaySecureNetInterceptorRabbit : Interceptor {

    /**
     * Resolved once per interceptor instance; if it is absent, only the fixed headers are added.
     */
    private val headerService: HttpHeaderService? = DRouter.build(HttpHeaderService::class.java).getService()
    /**
     * apply adds both keys to the shared tokenKeySet itself, so all its users see them; set
     * semantics mean repeated construction adds no duplicates.
     */
    private val tokenKeys: MutableSet<String> = HttpHeaderService.tokenKeySet.apply {
        add("passport_token")
        add("passportToken")
    }


    override fun intercept(chain: Interceptor.Chain): Response {
        val netParamListener = PaySecure.config.netParamListener
        val requestBuilder = chain.request().newBuilder()
        val url = chain.request().url.toString()
        headerService?.takeIf { !it.isApp }?.apply {
            requestBuilder.url(removeQueryKey(url, tokenKeys))
            fintechHeader?.forEach { (key, value) ->
                requestBuilder.addHeader(key, value)
            }
        }
        // String values are quoted while lat, lng and utc_offset are inserted bare, so lat 19.4
        // gives "lat": 19.4. cityId and country fill both the location and trip fields.
        requestBuilder.addHeader("hintCode", "0")
            .addHeader(
                "hintContent",
                "{ \"app_timeout_ms\": 20000, \"lang\": \"" + netParamListener.language + "\", \"lat\": " + netParamListener.lat + ", \"lng\": " + netParamListener.lng + ", \"locale\": \"" + netParamListener.locale + "\", \"location_cityid\": \"" + netParamListener.cityId + "\", \"location_country\": \"" + netParamListener.country + "\", \"product_id\": \"" + PaySecure.productId + "\",  \"trip_cityid\": \"" + netParamListener.cityId + "\", \"trip_country\": \"" + netParamListener.country + "\", \"utc_offset\": " + netParamListener.getUtcOffset(PaySecure.appContext) + ", \"sample\": { \"code\": 128 }}"
            )
            .addHeader("caller", "wallet")
            .addHeader("passwordSdkVersion", "1.1")
        return chain.proceed(requestBuilder.build())
    }
}
