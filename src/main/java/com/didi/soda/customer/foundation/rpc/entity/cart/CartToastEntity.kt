/*
 * A message that the server asks to show with a cart (content), with the strategy it comes from.
 */
package com.didi.soda.customer.foundation.rpc.entity.cart

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class CartToastEntity : IEntity {

    var content: String? = null
    var strategy: Strategy? = null

    class Strategy : IEntity {
        var uniqueId: String? = null
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
