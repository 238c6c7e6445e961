package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

/**
 * 灰度字段
 */
data class TestConfig(
    @SerializedName("memberShipCommOptV3")
    val memberShipCommOptV3: Int = 0,

    @SerializedName("memberInteRegister")
    val memberInteRegister: Int = 0,

    @SerializedName("memberGlobalOne")
    val memberGlobalOne: Int = 0,
    @SerializedName("memberBenefitSubtitle")
    val memberBenefitSubtitle: Int = 0,

    @SerializedName("memberOrderDetail")
    val memberOrderDetail: Int = 0,
): IEntity
