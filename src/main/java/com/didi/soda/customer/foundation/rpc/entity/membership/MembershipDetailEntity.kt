/*
 * Holds a membership detail response mapped by Gson: a user id, nested headInfo, benefitInfo,
 * extraInfo, saleInfo and membership objects, and two integer fields.
 */
package com.didi.soda.customer.foundation.rpc.entity.membership

import com.didi.soda.customer.foundation.rpc.entity.IEntity
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can use the no-argument constructor, and an absent key
 * keeps its default.
 */
data class MembershipDetailEntity(
    @SerializedName("uid")
    val uid: Long = 0,
    @SerializedName("headInfo")
    val headInfo: HeadInfo = HeadInfo(),
    @SerializedName("benefitInfo")
    val benefitInfo: BenefitInfo = BenefitInfo(),
    @SerializedName("extraInfo")
    val extraInfo: ExtraInfo = ExtraInfo(),
    @SerializedName("saleInfo")
    val saleInfo: SaleInfo = SaleInfo(),
    @SerializedName("upgradePublicityFrequency")
    val upgradePublicityFrequency: Int = 0,
    @SerializedName("membership")
    val membership: MembershipInfo = MembershipInfo(),
    @SerializedName("foodNotOpen")
    val foodNotOpen: Int = 0
) : IEntity
