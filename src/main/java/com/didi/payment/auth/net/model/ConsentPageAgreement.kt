/*
 * Serializable agreement text with an optional link URL; both fields default to null.
 */
package com.didi.payment.auth.net.model

import java.io.Serializable

data class ConsentPageAgreement(
    val text: String? = null,
    val linkUrl: String? = null
) : Serializable
