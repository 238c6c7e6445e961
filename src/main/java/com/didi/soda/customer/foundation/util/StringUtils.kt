/*
 * Null-safe emptiness tests for texts.
 */
package com.didi.soda.customer.foundation.util

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
object StringUtils {

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean {
        // The contract lets Kotlin callers use text as non-null after isEmpty returns false.
        contract { returns(false) implies (text != null) }
        return text == null || text.isEmpty()
    }

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean {
        // Likewise, a true answer smart-casts text to non-null for the caller.
        contract { returns(true) implies (text != null) }
        return !isEmpty(text)
    }
}
