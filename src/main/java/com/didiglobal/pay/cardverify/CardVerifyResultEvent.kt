/*
 * Outcome of a card verification: success with a token, failure with optional error details, or
 * cancellation with a code.
 */
package com.didiglobal.pay.cardverify

sealed class CardVerifyResultEvent {
    data class Success(val token: String): CardVerifyResultEvent()
    data class Fail(val errorCode: Int? = -1, val serviceCode: String?, val desc: String?):CardVerifyResultEvent()
    data class Cancel(val code: Int): CardVerifyResultEvent()
}
