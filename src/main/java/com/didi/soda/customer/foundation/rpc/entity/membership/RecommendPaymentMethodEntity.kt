/*
 * Carries a recommended payment method for the given uid, filled by Gson from the JSON keys uid
 * and paymentMethod.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

data class RecommendPaymentMethodEntity(

    @SerializedName("uid")
    val uid: String = "",

    // 推荐支付方式
    @SerializedName("paymentMethod")
    val paymentMethod: PaymentMethod = PaymentMethod()
) : IEntity
