/*
 * One node of a goods item as the cart takes it: how many (amount) and how many levels the item's
 * choices have (totalLevel above 1 is an item with sub-item choices).
 */
package com.didi.soda.customer.foundation.rpc.entity

data class ItemNodeEntity(
    @JvmField var amount: Int = 0,
    @JvmField var totalLevel: Int = 0
) : IEntity {

    companion object {
        private const val serialVersionUID = -4432187355412349041L
    }
}
