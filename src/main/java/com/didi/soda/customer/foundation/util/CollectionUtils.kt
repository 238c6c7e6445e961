/*
 * Null-safe emptiness test for collections.
 */
package com.didi.soda.customer.foundation.util

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
object CollectionUtils {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean {
        // The contract lets Kotlin callers treat the collection as non-null once isEmpty returns
        // false, with no cast or second null check.
        contract { returns(false) implies (collection != null) }
        return collection == null || collection.isEmpty()
    }
}
