/*
 * Holds hint page texts, with continue and not-now button labels, all nullable.
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

data class HintPageInfo(
    var title: String? = null,
    var subtitle: String? = null,
    var continueButton: String? = null,
    var notNowButton: String? = null
) : Serializable
