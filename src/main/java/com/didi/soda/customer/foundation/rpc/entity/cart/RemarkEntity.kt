/*
 * The user's remark for the shop on a cart.
 */
package com.didi.soda.customer.foundation.rpc.entity.cart

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class RemarkEntity : IEntity {

    var content: String = ""

    companion object {
        private const val serialVersionUID = 1L
    }
}
