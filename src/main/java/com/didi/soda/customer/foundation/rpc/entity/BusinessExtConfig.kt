/*
 * Business settings entity filled by Gson; a field missing from the JSON keeps its initial value.
 */
package com.didi.soda.customer.foundation.rpc.entity

import com.google.gson.annotations.SerializedName

class BusinessExtConfig : IEntity {

    var postCouponPrice = 0

    /**
     * Read from JSON key getItemListCount, not from the property name; starts at 10.
     */
    @SerializedName("getItemListCount")
    var preLoadItemListCount = 10

    companion object {
        private const val serialVersionUID = -4290380399900155277L
    }
}
