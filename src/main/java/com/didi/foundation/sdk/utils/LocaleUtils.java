/*
 * Locales as BCP 47 tags: a locale's tag ("pt-BR"), a locale from a tag or a Java-style name
 * ("pt-BR" or "pt_BR"), and whether two locales (or two tags) name the same language and region.
 */
package com.didi.foundation.sdk.utils;

import android.text.TextUtils;

import java.util.Locale;

public final class LocaleUtils {

    private LocaleUtils() {
    }

    /** The tag of the locale, or "" for null or a locale without a language. */
    public static String localeToTag(Locale locale) {
        if (locale == null || TextUtils.isEmpty(locale.getLanguage())) {
            return "";
        }
        return locale.toLanguageTag();
    }

    public static Locale parseLocaleString(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return Locale.forLanguageTag(value.replace('_', '-'));
    }

    public static boolean equalLocales(Locale first, Locale second) {
        if (first == null || second == null) {
            return false;
        }
        return first.getLanguage().equalsIgnoreCase(second.getLanguage())
                && first.getCountry().equalsIgnoreCase(second.getCountry());
    }

    public static boolean equalLocales(String firstTag, String secondTag) {
        return equalLocales(parseLocaleString(firstTag), parseLocaleString(secondTag));
    }
}
