/*
 * Data class for one coupon entry. Gson maps each property to the JSON key of the same name, and
 * each defaults to null.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

data class CouponItemEntity(@SerializedName("content")var content: String? = null,
                            @SerializedName("couponId")var couponId: String? = null,
                            @SerializedName("batchId")var batchId: String? = null) : IEntity
