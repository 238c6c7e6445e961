/*
 * Carries an icon, a content string and a booking content string for the cart, each empty by
 * default.
 */
package com.didi.soda.customer.foundation.rpc.entity.cart

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class CartCetaInfo : IEntity {

    var icon: String = ""
    var content: String = ""
    var bookingEtaContent: String = ""

    companion object {
        private const val serialVersionUID = -8290850720097104921L
    }
}
