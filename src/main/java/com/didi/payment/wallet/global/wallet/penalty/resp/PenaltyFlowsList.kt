/*
 * Serializable penalty data: pages grouped as nested lists, external ids and a free-form log map,
 * all optional and null by default.
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

data class PenaltyFlowsList(
    var penaltyListInfos: List<List<PenaltyPage>>? = null,
    var externalIdInfoList: List<String>? = null,
    var logData: Map<String, Any>? = null
) : Serializable
