/*
 * Reads the close-all-category style flag once, on companion initialization, and returns that
 * cached value on every call.
 */
package com.didi.soda.home.topgun.component.feed.helper

import com.didi.soda.customer.foundation.util.CustomerApolloUtil

internal class CloseAllCateHelper {
    companion object {
        private val closeStyleApollo = CustomerApolloUtil.isCloseAllCateStyle()

        fun isCloseStyleApollo(): Boolean {
            return closeStyleApollo
        }
    }
}
