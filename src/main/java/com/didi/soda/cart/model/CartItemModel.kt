/*
 * One line of a cart as the cart pages show it (and send to Flutter as JSON): the item (itemId,
 * spuId its itemUniqKey), the line (skuId its mduId), its count and its cart.
 */
package com.didi.soda.cart.model

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.didi.soda.customer.foundation.rpc.entity.cart.CartItemEntity

class CartItemModel : IEntity {

    private var itemId: String = ""
    private var spuId: String = ""
    private var skuId: String = ""
    private var count: Int = 0
    private var cartId: String = ""

    fun itemId() = itemId
    fun spuId() = spuId
    fun skuId() = skuId
    fun count() = count
    fun cartId() = cartId

    companion object {
        private const val serialVersionUID = 1L

        fun fromEntity(entity: CartItemEntity, cartId: String) = CartItemModel().apply {
            itemId = entity.itemId
            spuId = entity.itemUniqKey
            skuId = entity.mduId
            count = entity.amount
            this.cartId = cartId
        }
    }
}
