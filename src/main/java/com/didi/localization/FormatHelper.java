/*
 * Distances, durations and money for Localization. Money comes in minor units: an amount divided
 * by its rate (100 cents to the unit) gives the value, shown with the currency's own decimals.
 * Distances are in the units the strategy allows (metres under a kilometre, kilometres, or miles
 * where the country measures in them); durations in the units the flag's DATE_* bits name.
 */
package com.didi.localization;

import com.didi.localization.internal.L10nUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

final class FormatHelper {

    private static final double METERS_PER_MILE = 1609.344;

    private FormatHelper() {
    }

    private static Locale locale(String languageOrCountry) {
        if (languageOrCountry == null || languageOrCountry.isEmpty()) {
            return L10nUtils.string2Locale(Localization.sLanguage);
        }
        return languageOrCountry.contains("-") ? L10nUtils.string2Locale(languageOrCountry)
                : new Locale(L10nUtils.string2Locale(Localization.sLanguage).getLanguage(), languageOrCountry);
    }

    private static NumberFormat number(Locale locale, int fractionDigits, boolean grouping) {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        format.setGroupingUsed(grouping);
        return format;
    }

    static String formatDistance(String isoCountryCode, double meter, int distanceStrategy) {
        boolean metric = (distanceStrategy & (Localization.DISTANCE_M | Localization.DISTANCE_KM)) != 0;
        boolean miles = (distanceStrategy & Localization.DISTANCE_MILE) != 0
                && (!metric || Localization.COUNTRY_REGION_AMERICAN.equals(isoCountryCode));
        Locale locale = locale(isoCountryCode);
        if (miles) {
            return number(locale, 1, true).format(meter / METERS_PER_MILE) + " mi";
        }
        if ((distanceStrategy & Localization.DISTANCE_KM) != 0
                && (meter >= 1000 || (distanceStrategy & Localization.DISTANCE_M) == 0)) {
            return number(locale, 1, true).format(meter / 1000) + " km";
        }
        return number(locale, 0, true).format(Math.round(meter)) + " m";
    }

    static String formatDuration(String isoCountryCode, long seconds, int flag) {
        long[] sizes = {86400, 3600, 60, 1};
        int[] bits = {Localization.DATE_DAY, Localization.DATE_HOUR, Localization.DATE_MINUTE, Localization.DATE_SECOND};
        String[] units = {"d", "h", "min", "s"};
        List<String> parts = new ArrayList<>();
        long rest = Math.max(0, seconds);
        String smallest = "s";
        for (int i = 0; i < sizes.length; i++) {
            if ((flag & bits[i]) == 0) {
                continue;
            }
            long count = rest / sizes[i];
            rest %= sizes[i];
            smallest = units[i];
            if (count > 0) {
                parts.add(count + " " + units[i]);
            }
        }
        return parts.isEmpty() ? "0 " + smallest : String.join(" ", parts);
    }

    static String formatCurrency(String language, String currencyId, int systemCurrency, int rate, String prefix, boolean thousandsSeparator) {
        Currency currency = Currency.getInstance(currencyId);
        int digits = Math.max(0, currency.getDefaultFractionDigits());
        NumberFormat format = NumberFormat.getCurrencyInstance(locale(language));
        format.setCurrency(currency);
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        format.setGroupingUsed(thousandsSeparator);
        BigDecimal value = BigDecimal.valueOf(systemCurrency).divide(BigDecimal.valueOf(rate), digits, RoundingMode.HALF_UP);
        return (prefix == null ? "" : prefix) + format.format(value);
    }

    /** The currency's symbol where the language or country writes it; a pattern with %s gets it in its place. */
    static String formatCurrencySymbol(String languageOrCountry, String isoCurrencyCode, String formatPattern) {
        String symbol = Currency.getInstance(isoCurrencyCode).getSymbol(locale(languageOrCountry));
        return formatPattern != null && formatPattern.contains("%s") ? String.format(formatPattern, symbol) : symbol;
    }

    /** The amount as typed into an edit field: digits and a '.' before the two decimals. */
    static String formatEditableCurrency(String currencyId, int systemCurrency) {
        return BigDecimal.valueOf(systemCurrency)
                .divide(BigDecimal.valueOf(CurrencyUtils.currencyFindRate(currencyId)), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The amount in the country's digits; without thousands separators when they are to be hidden. */
    static String formatEditableCurrency(String isoCountryCode, int liquidationAmount, int rate, boolean shouldHideNumberKerning) {
        int digits = Math.max(0, String.valueOf(rate).length() - 1);
        BigDecimal value = BigDecimal.valueOf(liquidationAmount).divide(BigDecimal.valueOf(rate), digits, RoundingMode.HALF_UP);
        return number(locale(isoCountryCode), digits, !shouldHideNumberKerning).format(value);
    }
}
