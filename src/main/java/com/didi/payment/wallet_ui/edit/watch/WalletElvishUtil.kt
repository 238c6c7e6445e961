package com.didi.payment.wallet_ui.edit.watch

import com.didi.payment.wallet_ui.WalletSymbolUtil

/**
 * Amounts shown with the wallet's decimal and group symbols (WalletSymbolUtil).
 */
object WalletElvishUtil {

    /**
     * An amount in cents as money text, e.g. "123456" is "1,234.56" ("1.234,56" in pt-BR) and
     * "-5" is "-0.05"; text that is not a whole number gives "".
     */
    @JvmStatic
    fun formatAmountCentToDollar(cents: String?): String {
        val value = cents?.trim()?.toLongOrNull() ?: return ""
        val digits = Math.abs(value).toString().padStart(3, '0')
        val integer = digits.dropLast(2)
        val grouped = integer.reversed().chunked(3).joinToString(WalletSymbolUtil.getWalletGroupSymbol()).reversed()
        val sign = if (value < 0) "-" else ""
        return sign + grouped + WalletSymbolUtil.getWalletDecimalSymbol() + digits.takeLast(2)
    }
}
