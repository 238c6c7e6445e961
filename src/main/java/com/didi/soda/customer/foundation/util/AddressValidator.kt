/*
 * Whether an address can be used to deliver to: it has to point at a place (a poi with an id).
 */
package com.didi.soda.customer.foundation.util

import com.didi.soda.customer.foundation.rpc.entity.address.AddressEntity

object AddressValidator {

    @JvmStatic
    fun isValid(address: AddressEntity?): Boolean = !address?.poi?.poiId.isNullOrEmpty()
}
