/*
 * Mutable IEntity holding a url, a result flag, a cart id and a click stamp.
 */
package com.didi.soda.bill.repo

import com.didi.soda.customer.foundation.rpc.entity.IEntity

class CPFVerifyResult : IEntity {
    var url: String? = null
    var result: Boolean = false
    var cartId: String? = null
    var clickStamp: String? = null
}
