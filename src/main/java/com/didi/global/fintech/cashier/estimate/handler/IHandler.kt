/*
 * One processing step that changes the given page data in place and returns nothing.
 */
package com.didi.global.fintech.cashier.estimate.handler

import androidx.annotation.RestrictTo

import com.didi.global.fintech.cashier.estimate.model.PayMethodPageData

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal fun interface IHandler {
    fun process(pageData: PayMethodPageData)
}
