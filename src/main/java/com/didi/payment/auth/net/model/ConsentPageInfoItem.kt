/*
 * Serializable consent paragraph item with optional icon URL, subtitle and content text.
 */
package com.didi.payment.auth.net.model

import java.io.Serializable

data class ConsentPageInfoItem(
    val iconUrl: String? = null,
    val subTitle: String? = null,
    val subContent: String? = null
) : Serializable
