/*
 * The languages the app offers on its language page, in the order they are listed.
 */
package com.didi.soda.customer.foundation.locale;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class SupportedLocales {

    private static final List<Locale> LOCALES = Arrays.asList(
            Locale.forLanguageTag("en-US"),
            Locale.forLanguageTag("es-MX"),
            Locale.forLanguageTag("pt-BR"));

    private SupportedLocales() {
    }

    public static List<Locale> getLocales() {
        return LOCALES;
    }
}
