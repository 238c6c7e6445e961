/*
 * Optional tags for an item, one beside the title and one at the bottom right.
 */
package com.didi.soda.customer.foundation.rpc.entity

class ItemTagInfoEntity : IEntity {

    var titleLeftTag: TagInfoEntity? = null

    var rightBottomTag: TagInfoEntity? = null

    companion object {
        private const val serialVersionUID = -3974340571544333966L
    }
}
