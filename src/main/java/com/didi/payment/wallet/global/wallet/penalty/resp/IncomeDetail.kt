package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

/** One income or wealth source to pick: the text shown and the type sent back. */
data class IncomeDetail(
    var display: String? = null,
    var type: String? = null
) : Serializable
