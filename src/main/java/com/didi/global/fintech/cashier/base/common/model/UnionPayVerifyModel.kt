/*
 * Serializable Gson model joining a verifyType number with card, button text and rule sub-models.
 */
package com.didi.global.fintech.cashier.base.common.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The verifyType key is camelCase; the other three keys are snake_case.
 */
data class UnionPayVerifyModel(
    @SerializedName("verifyType")
    var verifyType : Int? = null,
    @SerializedName("extra_info")
    var extraInfo : UnionPayExtraInfo? = null,
    @SerializedName("title_desc")
    var titleDesc : ButtonTitleDesc? = null,
    @SerializedName("verify_rule")
    var verifyRule : VerifyRule? = null
) : Serializable
