/*
 * The app's language: the locale the user picked on the language page (kept in the app's
 * preferences), or the device's locale until one is picked. Gives it as a Locale, as a BCP 47 tag
 * ("pt-BR") and as a language code ("pt"), and names a locale in its own language for the list.
 * A picked locale is applied at once and at each start: it becomes the JVM's default locale (the
 * language the app's requests send) and the locale of the app's configuration.
 */
package com.didi.soda.customer.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.didi.soda.customer.app.GlobalContext;

import java.util.Locale;

public class LocaleService {

    private static final String PREFS = "customer_locale";
    private static final String KEY_TAG = "locale_tag";

    public Locale getLang() {
        String tag = prefs() == null ? null : prefs().getString(KEY_TAG, null);
        return TextUtils.isEmpty(tag) ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    public String getLanguageTag() {
        return getLang().toLanguageTag();
    }

    public String getLanguage() {
        return getLang().getLanguage();
    }

    public void saveLocale(Locale locale) {
        SharedPreferences prefs = prefs();
        if (prefs != null && locale != null) {
            prefs.edit().putString(KEY_TAG, locale.toLanguageTag()).apply();
            applyLocale();
        }
    }

    /** Applies the picked locale, if any, to the JVM's default and the app's configuration. */
    public void applyLocale() {
        Context context = GlobalContext.getContext();
        if (context == null || TextUtils.isEmpty(prefs().getString(KEY_TAG, null))) {
            return;
        }
        Locale locale = getLang();
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public String getDisplayName(Locale locale) {
        return locale == null ? "" : locale.getDisplayName(locale);
    }

    private SharedPreferences prefs() {
        Context context = GlobalContext.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
