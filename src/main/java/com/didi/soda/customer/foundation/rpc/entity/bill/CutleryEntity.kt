/*
 * Whether the order of a cart asks for cutlery (1 yes, 0 no).
 */
package com.didi.soda.customer.foundation.rpc.entity.bill

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class CutleryEntity : IEntity {

    var isNeeded: Int = 0

    companion object {
        private const val serialVersionUID = 1L
    }
}
