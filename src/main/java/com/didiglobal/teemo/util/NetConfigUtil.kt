package com.didiglobal.teemo.util

import java.net.URLDecoder

/**
 * Turns request data as sent (form or query encoded) back into plain text.
 */
object NetConfigUtil {

    /** URL-decoded text; text that is not validly encoded is returned as it is. */
    @JvmStatic
    fun decode(data: String?): String? {
        data ?: return null
        return try {
            URLDecoder.decode(data, "UTF-8")
        } catch (e: IllegalArgumentException) {
            data
        }
    }
}
