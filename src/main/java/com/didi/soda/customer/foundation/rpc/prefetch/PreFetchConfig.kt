/*
 * How shop prefetching runs, from the remote toggle soda_c_prefetch: how long (seconds) a call
 * waits for a prefetch of the same request already running, and how many prefetch tasks run at
 * once.
 */
package com.didi.soda.customer.foundation.rpc.prefetch

import com.didi.soda.customer.foundation.util.CustomerApolloUtil

class PreFetchConfig(private val timeout: Int, val maxTasks: Int) {

    fun getTimeout(): Int = timeout

    companion object {
        @JvmStatic
        fun maxConcurrentTasks(): Int = CustomerApolloUtil.getPreFetchConfig().maxTasks
    }
}
