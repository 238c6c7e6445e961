/*
 * OkHttp counterpart of MxServiceInterceptor. It fills in service headers the request lacks,
 * unless the service reports an app context, and it adds no source tag.
 */
package com.didiglobal.pay.paysecure.net

import com.didi.drouter.api.DRouter
import com.didi.global.fintech.service.http.HttpHeaderService
import okhttp3.Interceptor
import okhttp3.Response

class MxServiceInterceptorRabbit : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val httpHeaderService = DRouter.build(HttpHeaderService::class.java).getService()
        val request = chain.request()
        if (httpHeaderService != null && httpHeaderService.isApp){
            return chain.proceed(request)
        }
        // OkHttp's names() is a case-insensitive set, so an existing "Content-Type" blocks a
        // service "content-type".
        val headerKeyList = request.headers.names()
        val builder = request.newBuilder()
        httpHeaderService?.header?.forEach {
            if (!headerKeyList.contains(it.key)) {
                builder.addHeader(it.key, it.value)
            }
        }

        return chain.proceed(builder.build())
    }
}
