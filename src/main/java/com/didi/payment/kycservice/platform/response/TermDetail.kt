/*
 * Serializable term title and link, nullable but defaulting to empty strings.
 */
package com.didi.payment.kycservice.platform.response

import java.io.Serializable

data class TermDetail (
    var title: String? = "",
    var linkUrl: String? = ""
): Serializable
