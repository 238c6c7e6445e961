/*
 * The recommendation id of a home feed fetched ahead at start-up: the home page's first refresh
 * takes it (once) so that its request matches the prefetched answer; later refreshes make their
 * own ids.
 */
package com.didi.soda.customer.foundation.rpc.prefetch

object FeedPrefetcher {

    private var prefetchRecId: String? = null

    @JvmStatic
    fun onPrefetch(recId: String) {
        prefetchRecId = recId
    }

    @JvmStatic
    fun isRecIdUsed(): Boolean = prefetchRecId == null

    @JvmStatic
    fun getPrefetchRecId(): String? {
        val recId = prefetchRecId
        prefetchRecId = null
        return recId
    }
}
