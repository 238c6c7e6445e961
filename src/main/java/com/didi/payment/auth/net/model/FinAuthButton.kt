/*
 * Positive and negative button texts, as RevokePopupData's button carries them.
 */
package com.didi.payment.auth.net.model

import java.io.Serializable

data class FinAuthButton(
    val positiveButtonText: String? = null,
    val negativeButtonText: String? = null
) : Serializable
