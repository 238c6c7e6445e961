/*
 * Decides whether a hybrid resource request is intercepted by trying an ordered list of
 * ResourceInterceptor rules. Each stage of the query is recorded through HybridResourceTracker.
 */
package com.didi.soda.customer.h5.hybird

import com.didi.onehybrid.resource.FusionCacheClient
import com.didi.soda.customer.foundation.rpc.entity.WebPicResourcePageEntity
import com.didi.soda.customer.foundation.tracker.HybridResourceTracker

class CustomerHybridResourceCacheInterceptor {
    companion object {
        /**
         * Order matters here: the primary rule is tried before the fallback, and the first rule
         * that matches ends the search.
         */
        private val interceptors = mutableListOf<ResourceInterceptor>(PrimaryResourceInterceptor(), FallbackResourceInterceptor())

        fun isIntercept(
            resUrl: String,
            landingUrl: String,
            header: Map<String, String>,
            isEnableTrack: Boolean,
            pageEntity: WebPicResourcePageEntity
        ): Boolean {
            HybridResourceTracker.trackQuery(isEnableTrack, "query_begin", resUrl, landingUrl, "")
            interceptors.forEach {
                if (it.matches(resUrl, landingUrl, header, isEnableTrack, pageEntity)) {
                    // The cache lookup only chooses between a hit event and a miss event. A
                    // matched URL returns true whether or not it is cached.
                    val isCached = FusionCacheClient.getInstance().isCacheExist(resUrl)
                    if (isCached) {
                        HybridResourceTracker.trackQuery(isEnableTrack, "query_hit", resUrl, landingUrl, it.getName())
                    } else {
                        HybridResourceTracker.trackQuery(isEnableTrack, "query_miss", resUrl, landingUrl, "no download resource")
                    }

                    return true
                }
            }
            HybridResourceTracker.trackQuery(isEnableTrack, "query_miss", resUrl, landingUrl, "not match")

            return false
        }
    }
}
