/*
 * Serializable holder for a wealth page's texts, icon, type and detail list; every field is
 * nullable and defaults to null.
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

data class WealthPageInfo(
    var wealthDetailList: List<IncomeDetail>? = null,
    var wealthType: String? = null,
    var icon: String? = null,
    var subtitle: String? = null,
    var title: String? = null,
    var otherDesc: String? = null,
    var prompt: String? = null,
    var fillText: String? = null,
) : Serializable
