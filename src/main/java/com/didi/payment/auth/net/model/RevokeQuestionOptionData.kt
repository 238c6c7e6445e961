package com.didi.payment.auth.net.model

import java.io.Serializable

/**
 * One survey answer: type 1 a check box, type 2 a check box with a text; the user's choice and
 * text are kept in checked and content.
 */
class RevokeQuestionOptionData(
    val type: Int = 0,
    val info: String? = null,
    val burialPointId: String = ""
) : Serializable {
    var checked: Boolean = false
    var content: String? = null
}
