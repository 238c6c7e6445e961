package com.didi.onehybrid.util

import java.security.MessageDigest

object MD5Util {
    /** Lower-case hex MD5 of the UTF-8 text; null for null text. */
    @JvmStatic
    fun md5(text: String?): String? {
        text ?: return null
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
