@file:JvmName("StringKtx")

package com.didiglobal.pay.utils

/**
 * True when the text has something besides whitespace (null, "" and "  " are all false).
 * Callers use both forms: text.isNotEmptyAndBlank() and isNotEmptyAndBlank(text).
 */
fun CharSequence?.isNotEmptyAndBlank(): Boolean = !isNullOrBlank()

@JvmName("isNotEmptyAndBlankOf")
fun isNotEmptyAndBlank(text: CharSequence?): Boolean = text.isNotEmptyAndBlank()
