/*
 * A dialog that the server asks to show with a cart (content).
 */
package com.didi.soda.customer.foundation.rpc.entity.cart

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class CartAlertEntity : IEntity {

    var content: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
