/*
 * OkHttp form of the us-fintech tagging, adding wsgbizsource to each request.
 */
package com.didiglobal.pay.paysecure.net

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class UsServiceInterceptorRabbit : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val builder = request.newBuilder()
        // OkHttp's addHeader appends, so an existing wsgbizsource value stays alongside this one.
        builder.addHeader("wsgbizsource", "us-fintech")
        return chain.proceed(builder.build())
    }
}
