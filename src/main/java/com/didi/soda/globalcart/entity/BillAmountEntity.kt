/*
 * The user's carts in short, as the cart entry badge shows them: how many items all carts hold.
 */
package com.didi.soda.globalcart.entity

import com.didi.soda.customer.foundation.rpc.entity.IEntity

data class BillAmountEntity(
        val cartAmount: Int = 0
) : IEntity {
    companion object {
        private const val serialVersionUID: Long = 3826618400712693145L
    }
}
