/*
 * Describes a CPF status screen through display texts, a status value and optional nested success
 * and hint pages.
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

/**
 * Both nested types are Serializable too, so the whole object tree can be serialized.
 */
data class CpfStatusResult(
    var icon: String? = null,
    var title: String? = null,
    var subtitle: String? = null,
    var button: String? = null,
    var cpfStatus: String? = null,
    var toast: String? = null,
    var successPageInfo: FeedbackResult? = null,
    var hintPageInfo: HintPageInfo? = null
) : Serializable
