/*
 * Passes each request down the OkHttp chain unchanged and returns the downstream response as it
 * is.
 */
package com.didi.soda.customer.foundation.rpc.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class CustomerHomeFeedInterceptorRabbit : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }

    companion object {
        @JvmStatic
        fun setRefreshSceneExt(ext: Int) {}
    }
}
