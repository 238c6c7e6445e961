/*
 * The carts that the server holds for the user, one entry per shop, each with its cart.
 */
package com.didi.soda.globalcart.entity

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.didi.soda.customer.foundation.rpc.entity.cart.CartInfoEntity

class BillListInfoEntity : IEntity {

    var carts: List<CartEntry?>? = null

    class CartEntry : IEntity {
        var cartData: CartInfoEntity? = null
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
