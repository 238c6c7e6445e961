/*
 * Data class for the top coupon block: a list of CouponItemEntity, a link url and button text.
 * Gson maps each property by its annotation, and each defaults to null.
 */
package com.didi.soda.customer.foundation.rpc.entity.topgun

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

data class TopCouponEntity(@SerializedName("couponsList") var couponsList: List<CouponItemEntity>? = null,
                           @SerializedName("url") var url: String? = null,
                           @SerializedName("buttonText") var buttonText: String? = null) : IEntity
