/*
 * Provides the default locale's decimal and grouping separators through one shared instance. Each
 * read asks DecimalFormatSymbols afresh, so a changed default locale shows at the next read.
 */
package com.global.didi.elvish

import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Localised number symbols of the app's current locale.
 */
class Elvish private constructor() {

    val decimalSymbol: String
        get() = DecimalFormatSymbols.getInstance(Locale.getDefault()).decimalSeparator.toString()

    val groupSymbol: String
        get() = DecimalFormatSymbols.getInstance(Locale.getDefault()).groupingSeparator.toString()

    companion object {
        private val INSTANCE = Elvish()

        @JvmStatic
        fun getInstance(): Elvish = INSTANCE
    }
}
