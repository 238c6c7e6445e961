/*
 * Does the same as the RPC cashier interceptor for OkHttp. It fills in missing fintech headers
 * from the routed HttpHeaderService and strips the token and fintech_token query keys.
 */
package global.didi.pay.threeds.network.interceptor

import android.text.TextUtils

import com.didi.drouter.api.DRouter
import com.didi.global.fintech.service.http.HttpHeaderService

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CashierCommonInterceptorRabbit : Interceptor {

    /**
     * Header Service.
     */
    @JvmField
    val headerService: HttpHeaderService? =
        DRouter.build(HttpHeaderService::class.java).service

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(
            withFintechHeaders(
                chain.request()
            )
        )
    }

    /**
     * If no service was found, the request goes on unchanged.
     */
    private fun withFintechHeaders(request: Request): Request {
        if (headerService == null) {
            return request
        }
        val builder = request.newBuilder()

        //add headers, common headers must not be override.
        val fintechHeader: Map<String, String>? = headerService.fintechHeader
        if (fintechHeader != null) {
            for ((key, value) in fintechHeader) {
                // An existing non-empty header wins, and an empty one is replaced.
                if (TextUtils.isEmpty(request.header(key))) {
                    builder.addHeader(key, value)
                }
            }
        }

        //remove query parameters
        val url: String = request.url.toString()
        // Builds the URL from its string form once the token query keys are removed.
        builder.url(headerService.removeQueryKey(url, setOf("token", "fintech_token")))
        return builder.build()
    }
}
