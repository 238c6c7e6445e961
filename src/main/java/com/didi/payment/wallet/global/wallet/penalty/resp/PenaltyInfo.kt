package com.didi.payment.wallet.global.wallet.penalty.resp

import com.didi.payment.commonsdk.net.WBaseResp
import com.google.gson.annotations.SerializedName

/** The page of a penalty step. */
data class PenaltyInfo(
    @SerializedName("data")
    var incomePageInfo: IncomePageInfo? = null
) : WBaseResp()
