package com.didi.soda.customer.foundation.rpc.entity.bill

import com.didi.soda.customer.foundation.rpc.entity.IEntity

/**
 * An alert the server sends with a cart or bill: its text.
 */
class AlertEntity : IEntity {
    var content: String? = null
}
