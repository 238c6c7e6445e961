/*
 * Serializable subtitle text with its link, both defaulting to empty strings.
 */
package com.didi.payment.kycservice.platform.response

import java.io.Serializable

data class SubTitleListDetail (
    var subTitle: String? = "",
    var linkUrl: String? = ""
): Serializable
