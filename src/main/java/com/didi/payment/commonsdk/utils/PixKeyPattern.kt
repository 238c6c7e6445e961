package com.didi.payment.commonsdk.utils

/**
 * Whether a text, trimmed, has the form of one of the Pix key types: CPF (11 digits) or CNPJ
 * (14 digits), either bare or with their usual dots, slash and dash; a phone number (+55 and 10
 * or 11 digits); an e-mail address; or a random key (a UUID).
 */
private val pixKeyPatterns = listOf(
    Regex("^\\d{3}\\.?\\d{3}\\.?\\d{3}-?\\d{2}$"),
    Regex("^\\d{2}\\.?\\d{3}\\.?\\d{3}/?\\d{4}-?\\d{2}$"),
    Regex("^\\+55\\d{10,11}$"),
    Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$"),
    Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")
)

fun checkPixKeyPattern(text: String?): Boolean {
    val key = text?.trim() ?: return false
    return pixKeyPatterns.any { it.matches(key) }
}
