package com.didi.global.fintech.cashier.core.utils

import java.io.Serializable

/**
 * The buy-now-pay-later choice of a payment, as tracked with the pay click: whether BNPL is on,
 * whether it is paid in installments, the period kind and its message, and the plan's detail.
 */
data class BnplPayParam(
    var isBnplEnabled: Boolean? = null,
    var isBnplInstallment: Boolean? = null,
    var periodType: String? = null,
    var periodMessage: String? = null,
    var installmentDetail: String? = null
) : Serializable
