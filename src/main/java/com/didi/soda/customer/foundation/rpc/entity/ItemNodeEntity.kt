/*
 * One node of a goods item as the cart takes it: how many (amount) and how many levels the item's
 * choices have (totalLevel above 1 is an item with sub-item choices); a chosen sub-item is the node
 * of its content group (contentId) with its id.
 */
package com.didi.soda.customer.foundation.rpc.entity

data class ItemNodeEntity(
    @JvmField var amount: Int = 0,
    @JvmField var totalLevel: Int = 0,
    @JvmField var contentId: String? = null,
    @JvmField var id: String? = null
) : IEntity {

    companion object {
        private const val serialVersionUID = -4432187355412349041L
    }
}
