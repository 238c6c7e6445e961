/*
 * Describes a feedback screen with texts, an icon, a link and an optional nested hint page.
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

/**
 * CpfStatusResult reuses this type as its successPageInfo.
 */
data class FeedbackResult(
    var title: String? = null,
    var button: String? = null,
    var subtitle: String? = null,
    var icon: String? = null,
    var linkUrl: String? = null,
    var toast: String? = null,
    var hintPageInfo: HintPageInfo? = null
) : Serializable
