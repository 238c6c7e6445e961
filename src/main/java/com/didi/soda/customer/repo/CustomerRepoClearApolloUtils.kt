/*
 * Reads the repo-clean experiment flag once, when the companion is first initialised, and exposes
 * that cached value statically to Java callers.
 */
package com.didi.soda.customer.repo

import com.didi.soda.customer.foundation.util.CustomerApolloUtil

class CustomerRepoClearApolloUtils {
    companion object {
        private val isHitRepoCleanExperiment: Boolean = CustomerApolloUtil.isRepoCleanExperimentHit()

        @JvmStatic
        val hitRepoCleanExperiment: Boolean
            get() = isHitRepoCleanExperiment
    }
}
