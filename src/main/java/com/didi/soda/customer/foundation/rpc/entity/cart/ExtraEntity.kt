/*
 * Wraps the list of sold-out items, which stays null rather than empty when it is absent.
 */
package com.didi.soda.customer.foundation.rpc.entity.cart

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class ExtraEntity : IEntity {

    var soldOutItem: List<SoldOutItem>? = null

    companion object {
        private const val serialVersionUID = 7678059038572132690L
    }
}
