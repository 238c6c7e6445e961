package com.didi.payment.base.utils

import java.net.URLDecoder

/**
 * Route parameters that arrive URL-encoded (texts and links inside a wallet deep link).
 */
object WalletUriParam {

    /** The decoded text; null for null, and the text as given when it is not valid encoding. */
    @JvmStatic
    fun decode(value: String?): String? {
        if (value == null) return null
        return try {
            URLDecoder.decode(value, "UTF-8")
        } catch (e: IllegalArgumentException) {
            value
        }
    }
}
