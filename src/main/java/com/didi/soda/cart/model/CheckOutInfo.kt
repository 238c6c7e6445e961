/*
 * Holds checkout data: an optional alert and an optional meal top-up tip, both null until
 * assigned.
 */
package com.didi.soda.cart.model

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.didi.soda.customer.foundation.rpc.entity.bill.AlertEntity

class CheckOutInfo : IEntity {

    companion object {
        private val serialVersionUID = 6447103323911301176L
    }

    var alert: AlertEntity? = null

    var mealTopUpTip: String? = null
}
