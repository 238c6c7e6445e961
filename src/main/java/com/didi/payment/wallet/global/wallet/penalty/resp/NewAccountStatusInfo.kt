/*
 * Serializable wrapper that holds the optional penalty flow data of an account status.
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

data class NewAccountStatusInfo(
    var penaltyInfo: PenaltyFlowsList? = null
) : Serializable
