package com.didiglobal.teemo.util

import java.util.regex.PatternSyntaxException

/**
 * Rule matching of watched values.
 */
object RegUtils {

    /** Whether the whole value matches; an empty rule matches anything, a broken one nothing. */
    @JvmStatic
    fun regMatch(value: String?, regex: String?): Boolean {
        if (regex.isNullOrEmpty()) return true
        value ?: return false
        return try {
            Regex(regex).matches(value)
        } catch (e: PatternSyntaxException) {
            false
        }
    }
}
