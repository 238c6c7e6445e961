/*
 * Exposes a shop-init flag that is computed once, when the companion object loads. It holds
 * CustomerApolloUtil's value if GlobalContext is already initialized, and otherwise stays false
 * for the life of the process.
 */
package com.didi.soda.customer.foundation.util

import com.didi.soda.customer.app.GlobalContext

class ShopInitApolloUtils {
    companion object {
        @JvmStatic
        val shopInitEnable: Boolean = if (GlobalContext.isReady()) {
            CustomerApolloUtil.isShopInitEnabled()
        } else {
            false
        }
    }
}
