/*
 * A shop's cart as the server answers it: its id, the shop, the revision that the next change
 * sends back, the fulfillment mode and its lines.
 */
package com.didi.soda.customer.foundation.rpc.entity.cart

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class CartInfoEntity : IEntity {

    var cartId: String = ""
    var shopId: String = ""
    var revision: String = ""
    var fulfillmentMode: Int = 0
    var items: List<CartItemEntity>? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
