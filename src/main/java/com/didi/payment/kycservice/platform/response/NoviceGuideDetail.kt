/*
 * Mutable Serializable holder of a guide's texts, links, subtitle list, term and protocol info.
 */
package com.didi.payment.kycservice.platform.response

import com.didi.payment.wallet_ui.ProtocolInfo

import java.io.Serializable

/**
 * Text fields default to empty strings; type, sign, risk-tag and nested fields default to null.
 */
data class NoviceGuideDetail (
    var guideType: String? = null,
    var title: String? = "",
    var buttonText: String? = "",
    var linkUrl: String? = "",
    var subTitleList: ArrayList<SubTitleListDetail>? = null,
    var subTitle: String? = "",
    var term: TermDetail? = null,
    var creditGuideText: String? = "",
    var protocolInfo: ProtocolInfo? = null,
    var signType: String? = null,
    var quickKycRiskTag: String? = null
): Serializable
