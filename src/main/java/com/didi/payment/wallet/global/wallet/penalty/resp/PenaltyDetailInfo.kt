/*
 * Serializable texts, link, status and approval description for one penalty detail, all nullable.
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

data class PenaltyDetailInfo(
    var title: String? = null,
    var subtitle: String? = null,
    var linkUrl: String? = null,
    var status: String? = null,
    var approvalDesc: String? = null
) : Serializable
