/*
 * Names for the ID Pay step types, the intent extra keys the flow reads and writes, and its result
 * codes, which map to the Activity ones.
 */
package com.didiglobal.pay.rcv.idpay

import android.app.Activity

/**
 * Shared constants for IDPay flow.
 */
object IDPayConstants {

    // Flow step types
    const val TYPE_INPUT = "input"
    const val TYPE_CONFIRM = "confirm"
    const val TYPE_WEBVIEW = "webview"
    const val TYPE_SKIP = "skip"

    // Intent extras keys
    const val EXTRA_TYPE = "TYPE"
    const val EXTRA_RESPONSE = "RESPONSE"
    const val EXTRA_DATA = "DATA"
    const val EXTRA_INPUT = "INPUT"
    const val EXTRA_RESULT = "result"

    // Result codes
    const val RESULT_SUCCESS = Activity.RESULT_OK
    const val RESULT_CANCELLED = Activity.RESULT_CANCELED
}
