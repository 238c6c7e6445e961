/*
 * Supplies the decimal and grouping separators for amounts. It prefers the symbols Elvish reports
 * and falls back to a locale rule when Elvish returns an empty value or throws. The fallback uses
 * "." and ",", swapped for Brazilian Portuguese.
 */
package com.didi.payment.wallet_ui

import android.os.LocaleList
import com.global.didi.elvish.Elvish
import java.util.Locale

class WalletSymbolUtil {
    companion object {
        const val DEFAULT_DECIMAL_SYMBOL = "."
        const val DEFAULT_GROUP_SYMBOL = ","

        fun getWalletDecimalSymbol(): String {
            // Any exception from Elvish, including from getInstance, leads to the locale fallback.
            return try {
                return Elvish.getInstance().decimalSymbol.takeIf { it.isNotEmpty() }
                    ?: getDecimalSymbolBaseOnLocale()
            } catch (e: Exception) {
                getDecimalSymbolBaseOnLocale()
            }
        }

        fun getWalletGroupSymbol(): String {
            return try {
                return Elvish.getInstance().groupSymbol.takeIf { it.isNotEmpty() }
                    ?: getGroupSymbolBaseOnLocale()
            } catch (e: Exception) {
                getGroupSymbolBaseOnLocale()
            }
        }

        /**
         * 巴西葡语规则:
         * 小数点分隔符为“,”，整数分隔符为“.”，与默认相反。
         */
        private fun getDecimalSymbolBaseOnLocale(): String =
            if (isBrazilianPortuguese()) ","
            else DEFAULT_DECIMAL_SYMBOL

        private fun getGroupSymbolBaseOnLocale(): String =
            if (isBrazilianPortuguese()) "."
            else DEFAULT_GROUP_SYMBOL

        fun isBrazilianPortuguese(): Boolean {
            // Only the first entry of the default locale list counts, e.g. pt-BR first gives true,
            // but en-US first with pt-BR second gives false; a missing entry yields false.
            val locale = LocaleList.getDefault()[0]

            //巴西葡语
            return locale?.run {
                // Lowercasing with Locale.ROOT keeps the check independent of the device locale's
                // case rules.
                language.lowercase(Locale.ROOT) == "pt" &&
                        country.lowercase(Locale.ROOT) == "br"
            } ?: false
        }
    }
}
