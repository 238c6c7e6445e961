/*
 * Dates and time zones for Localization: a moment (milliseconds, or seconds, since the epoch)
 * formatted with a date template's pattern for the language (the global one when none is given),
 * in the device's time zone, a country's, or a given UTC offset in milliseconds; a country's zone
 * is the first that ICU lists for it (the device's when it lists none).
 */
package com.didi.localization;

import com.didi.localization.date.IDateTemplate;
import com.didi.localization.internal.L10nUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Every method funnels into format and differs only in how it picks the moment, language, country
 * and zone. The seconds variants multiply by 1000 and delegate.
 */
final class DateHelper {

    private DateHelper() {
    }

    static String formatDate(long systemUTC, IDateTemplate template) {
        return format(systemUTC, Localization.sLanguage, null, TimeZone.getDefault(), template);
    }

    static String formatDateBySeconds(long systemSeconds, IDateTemplate template) {
        // The product is long arithmetic: 1,700,000,000 s becomes 1,700,000,000,000 ms without int
        // overflow.
        return formatDate(systemSeconds * 1000, template);
    }

    static String formatDate(long systemUTC, long timeZoneOffset, IDateTemplate template) {
        return format(systemUTC, Localization.sLanguage, null, offsetZone(timeZoneOffset), template);
    }

    static String formatDateBySeconds(long systemSeconds, long timeZoneOffset, IDateTemplate template) {
        return formatDate(systemSeconds * 1000, timeZoneOffset, template);
    }

    /**
     * Here the language is the caller's rather than the global one. The country picks both the
     * zone and the locale's country.
     */
    static String formatDate(String isoCountryCode, String language, long systemUTC, IDateTemplate template) {
        return format(systemUTC, language, isoCountryCode, countryZone(isoCountryCode), template);
    }

    static String formatDateBySeconds(String isoCountryCode, String language, long systemSeconds, IDateTemplate template) {
        return formatDate(isoCountryCode, language, systemSeconds * 1000, template);
    }

    /**
     * The country only sets the locale's country. The zone comes from the offset.
     */
    static String formatDate(String isoCountryCode, long systemUTC, long timeZoneOffset, IDateTemplate template) {
        return format(systemUTC, Localization.sLanguage, isoCountryCode, offsetZone(timeZoneOffset), template);
    }

    static String formatDateBySeconds(String isoCountryCode, long systemSeconds, long timeZoneOffset, IDateTemplate template) {
        return formatDate(isoCountryCode, systemSeconds * 1000, timeZoneOffset, template);
    }

    static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    static String getTimeZoneId(String isoCountryCode) {
        return countryZone(isoCountryCode).getID();
    }

    static String getTimeZoneId(TimeZone timeZone) {
        return timeZone.getID();
    }

    static String getTimeZoneDisplayName() {
        return getTimeZoneDisplayName(TimeZone.getDefault());
    }

    static String getTimeZoneDisplayName(String isoCountryCode) {
        return getTimeZoneDisplayName(countryZone(isoCountryCode));
    }

    static String getTimeZoneDisplayName(TimeZone timeZone) {
        // The long name takes its daylight form only if the zone is in daylight time at this
        // moment. It is localised to the global language whatever zone is passed.
        return timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.LONG, L10nUtils.string2Locale(Localization.sLanguage));
    }

    static int getTimeZoneUtcOffset() {
        return getTimeZoneUtcOffset(TimeZone.getDefault());
    }

    static int getTimeZoneUtcOffset(String isoCountryCode) {
        return getTimeZoneUtcOffset(countryZone(isoCountryCode));
    }

    /** The zone's offset from UTC now, in milliseconds. */
    static int getTimeZoneUtcOffset(TimeZone timeZone) {
        return timeZone.getOffset(System.currentTimeMillis());
    }

    private static TimeZone offsetZone(long offsetMillis) {
        // The offset is cast to int milliseconds, where 5.5 hours is 19,800,000, and the ID joins
        // "UTC" to that raw count, giving UTC19800000. This zone has no daylight time.
        return new SimpleTimeZone((int) offsetMillis, "UTC" + offsetMillis);
    }

    private static TimeZone countryZone(String isoCountryCode) {
        String[] ids = android.icu.util.TimeZone.getAvailableIDs(isoCountryCode);
        // A country with several zones is reduced to ICU's first entry. A code for which ICU lists
        // no zones falls back to the device zone.
        return ids.length == 0 ? TimeZone.getDefault() : TimeZone.getTimeZone(ids[0]);
    }

    private static String format(long millis, String language, String isoCountryCode, TimeZone zone, IDateTemplate template) {
        Locale locale = L10nUtils.string2Locale(language);
        if (isoCountryCode != null && !isoCountryCode.isEmpty()) {
            // A non-empty country replaces the locale's country but keeps only the language of the
            // locale built from the language string.
            locale = new Locale(locale.getLanguage(), isoCountryCode);
        }
        // The template chooses the pattern from the language string. Each call builds its own
        // formatter, so no SimpleDateFormat instance is shared between calls.
        SimpleDateFormat format = new SimpleDateFormat(template.provideFormat(language), locale);
        format.setTimeZone(zone);
        return format.format(new Date(millis));
    }
}
