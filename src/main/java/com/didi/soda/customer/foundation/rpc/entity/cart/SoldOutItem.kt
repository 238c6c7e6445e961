/*
 * Describes one sold-out item by its id, name, sub-item description and image string, each empty
 * by default.
 */
package com.didi.soda.customer.foundation.rpc.entity.cart

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class SoldOutItem : IEntity {

    var itemId: String = ""
    var itemName: String = ""
    var subItemDesc: String = ""
    var img: String = ""

    companion object {
        private const val serialVersionUID = 5079301609917393764L
    }
}
