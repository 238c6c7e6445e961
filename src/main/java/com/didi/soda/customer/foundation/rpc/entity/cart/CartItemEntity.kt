/*
 * One line of a shop's cart as the server answers it: the item (itemId, itemUniqKey), the line's
 * own id (mduId, the item with its chosen sub-items) and its amount.
 */
package com.didi.soda.customer.foundation.rpc.entity.cart

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class CartItemEntity : IEntity {

    var mduId: String = ""
    var itemId: String = ""
    var itemUniqKey: String = ""
    var amount: Int = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
