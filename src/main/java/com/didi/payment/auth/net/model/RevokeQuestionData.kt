/*
 * Revoke survey page: titles and answer options, each possibly null.
 */
package com.didi.payment.auth.net.model

import java.io.Serializable

data class RevokeQuestionData(
    val title: String? = null,
    val subTitle: String? = null,
    val options: List<RevokeQuestionOptionData>? = null
) : Serializable
