/*
 * Serializable pair of a question name and its description, both nullable.
 */
package com.didi.payment.wallet.global.wallet.penalty.resp

import java.io.Serializable

data class QuestionInfo(
    var questionName: String? = null,
    var questionDescription: String? = null
) : Serializable
