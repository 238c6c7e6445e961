/*
 * Serializable button model: a highlight flag defaulting to true, plus an optional link URL and
 * label.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v4.content.balance.sofi

import java.io.Serializable

data class Button(
        val highlight: Boolean? = true,
        val linkUrl: String? = null,
        val text: String? = null) : Serializable
