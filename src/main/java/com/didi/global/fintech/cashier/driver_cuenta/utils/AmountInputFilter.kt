/*
 * Refuses any edit that would leave the field holding something other than a plain non-negative
 * amount. The amount may contain only digits and at most one dot, with no leading dot and no
 * leading zero before other integer digits. It may have at most maxDecimalLength fraction digits
 * and maxLength integer digits.
 */
package com.didi.global.fintech.cashier.driver_cuenta.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 金额输入过滤器
 */
class AmountInputFilter(
    private val maxLength: Int = 10, private val maxDecimalLength: Int = 2
) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        if (source == null) {
            return null
        }
        // Builds the text as it would read after the edit, so every check below judges the whole
        // result. Returning an empty string drops the edit, and returning null keeps it.
        val destStr = StringBuilder(dest?.toString() ?: "").apply {
            replace(dstart, dend, source.subSequence(start, end).toString())
        }.toString()
        if (destStr.isEmpty()) {
            return null
        }

        for (i in source.indices) {
            if ("0123456789.".indexOf(source[i]) < 0) {
                return ""
            }
        }

        if (destStr.startsWith(".")) {
            return dest?.subSequence(dstart, dend) ?: ""
        }

        if (destStr.count { it == '.' } > 1) {
            return ""
        }

        if (destStr.contains(".")) {
            val decimalPart = destStr.substringAfter(".")
            // With the default of 2, typing 5 after 12.34 gives 12.345, which has three decimals,
            // so the edit is refused.
            if (decimalPart.length > maxDecimalLength) {
                return ""
            }
        }

        val integerPart = if (destStr.contains(".")) {
            destStr.substringBefore(".")
        } else {
            destStr
        }
        if (integerPart.length > maxLength) {
            return ""
        }

        if (integerPart.length > 1 && integerPart.startsWith("0")) {
            return dest?.subSequence(dstart, dend) ?: ""
        }

        return null
    }
}
