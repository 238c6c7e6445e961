/*
 * Result of an RCV check: SUCCESS holds a token, and FAILURE holds an optional code and
 * description.
 */
package com.didi.payment.wallet.global.pix

sealed class PixKeyRCVEventResult {
    data class SUCCESS(val token: String?) : PixKeyRCVEventResult()
    data class FAILURE(val code: Int? = -1, val desc: String? = null) : PixKeyRCVEventResult()
}
