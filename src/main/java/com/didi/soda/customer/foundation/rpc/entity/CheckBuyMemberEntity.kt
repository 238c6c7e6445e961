/*
 * Holds whether a purchase is allowed; canPurchase stays null when the JSON omits it.
 */
package com.didi.soda.customer.foundation.rpc.entity

class CheckBuyMemberEntity : IEntity {
    var canPurchase: Boolean? = null

    companion object {
        private const val serialVersionUID = -7748948293443239051L
    }
}
