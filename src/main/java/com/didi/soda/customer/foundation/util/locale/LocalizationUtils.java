/*
 * The soda pages' money texts: an amount in the currency's smallest unit (cents), written in the
 * app's language with the currency's symbol, through the localization kit.
 */
package com.didi.soda.customer.foundation.util.locale;

import android.text.TextUtils;

import com.didi.localization.Localization;

public final class LocalizationUtils {

    private LocalizationUtils() {
    }

    public static final class CurrencyUtils {

        private CurrencyUtils() {
        }

        /** The amount (cents) in the currency, such as "$12.50"; an unknown currency is shown in USD. */
        public static String getCurrency(long amount, String currency) {
            String id = TextUtils.isEmpty(currency) ? Localization.CURRENCY_ID_USD : currency;
            return Localization.getCurrency(Localization.sLanguage, id, (int) amount,
                    com.didi.localization.CurrencyUtils.currencyFindRate(id), "", false);
        }

        /** The server's own display text when it sent one, else the amount in the currency. */
        public static String getCurrencyDisplay(long amount, String currency, String display, String scene) {
            return TextUtils.isEmpty(display) ? getCurrency(amount, currency) : display;
        }
    }
}
