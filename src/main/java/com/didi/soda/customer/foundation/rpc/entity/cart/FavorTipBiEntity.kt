/*
 * Mutable holder for two values that keep their defaults unless assigned.
 */
package com.didi.soda.customer.foundation.rpc.entity.cart

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class FavorTipBiEntity : IEntity {

    /**
     * Starts at -1 rather than null or 0.
     */
    var nextFavSource: Int = -1

    var includeMealTopUpPrice: Boolean = false

    companion object {
        private const val serialVersionUID = -8727586588540389577L
    }

}
