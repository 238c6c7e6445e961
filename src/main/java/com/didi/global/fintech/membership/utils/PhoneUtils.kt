/*
 * Phone numbers as typed and as shown: the digits alone, the digits grouped like the current
 * country's number format, and a number with its middle digits hidden.
 */
package com.didi.global.fintech.membership.utils

object PhoneUtils {

    /** The digits of [phone] only ("55 1234-5678" gives "5512345678"); null gives "". */
    @JvmStatic
    fun toNormalPhone(phone: String?): String = phone?.filter { it.isDigit() } ?: ""

    /**
     * The digits of [phone] grouped as the current country's cellFormat groups them (its spaces
     * mark the breaks); digits past the format are appended as they are.
     */
    @JvmStatic
    fun toSpecialPhone(phone: String?): String {
        val digits = toNormalPhone(phone)
        val format = cachedCurCountryData?.cellFormat?.trim()
        if (format.isNullOrEmpty()) return digits
        val out = StringBuilder()
        var i = 0
        for (c in format) {
            if (i >= digits.length) break
            if (c == ' ') out.append(' ') else out.append(digits[i++])
        }
        out.append(digits, i, digits.length)
        return out.toString()
    }

    /** [phone] with all but its first 3 and last 4 digits shown as '*'; short numbers show as given. */
    @JvmStatic
    fun hideMiddleDigital(phone: String?): String {
        val p = phone ?: return ""
        if (p.length <= 7) return p
        return p.substring(0, 3) + "*".repeat(p.length - 7) + p.substring(p.length - 4)
    }
}
