package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

/**
 * One step of a penalty flow: the page that the link opens, for the governance case and request it
 * belongs to; unBlockDeadlines goes along with the CPF status check of that step.
 */
data class PenaltyPage(
    var governanceId: String? = null,
    var externalId: String? = null,
    var linkUrl: String? = null,
    var unBlockDeadlines: String? = null
) : Serializable
