/*
 * Holds one tab's title and integer type, both nullable so that a missing value stays null.
 */
package com.didi.soda.customer.foundation.rpc.entity.cart

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class FulfillmentModeTabItemEntity : IEntity{
    var title:String? = null
    var type:Int? = null
    companion object {
        private const val serialVersionUID = -5591486500713866051L
    }
}
