/*
 * Stores language settings in one private SharedPreferences file and rebuilds a cached
 * LanguageModel from them. Language and locale strings are kept under keys scoped by the global
 * flag and the user locale's language and country. getCacheModel returns a model only after
 * setSameConfig(true) has been stored and putLang and putLocale have stored non-empty values for
 * the same flag and locale. Every read and write swallows exceptions, so a failure reads back as
 * an empty string or false.
 */
package com.global.didi.elvish.util

import android.content.Context
import android.text.TextUtils
import com.global.didi.elvish.language.LanguageModel
import java.util.Locale

object SpUtil {
    private var prefsName = "sp_elvlish_language"

    private var configKey = prefsName + "_key_config"

    private var langKey = prefsName + "_key_lang"

    private var localeKey = prefsName + "_key_locale"

    private var sameConfigKey = prefsName + "_key_is_same_config"

    fun putConfig(context: Context, value: String) {
        writeString(context, configKey, value)
    }

    fun getConfig(context: Context): String {
        return readString(context, configKey)
    }

    fun putLang(context: Context, setLang: String, isGlobal: Boolean, userLocale: Locale) {
        // For isGlobal true and Locale en_US the key is "sp_elvlish_language_key_lang+true+en+US";
        // readLang must build the identical key to find the value.
        writeString(context, langKey + "+" + isGlobal + "+" + userLocale.language + "+" + userLocale.country, setLang)
    }

    private fun readLang(context: Context, isGlobal: Boolean, userLocale: Locale): String {
        return readString(context, langKey + "+" + isGlobal + "+" + userLocale.language + "+" + userLocale.country)
    }

    fun putLocale(context: Context, setLocale: String, isGlobal: Boolean, userLocale: Locale) {
        writeString(context, localeKey + "+" + isGlobal + "+" + userLocale.language + "+" + userLocale.country, setLocale)
    }

    private fun readLocale(context: Context, isGlobal: Boolean, userLocale: Locale): String {
        return readString(context, localeKey + "+" + isGlobal + "+" + userLocale.language + "+" + userLocale.country)
    }

    fun setSameConfig(context: Context, same: Boolean) {
        writeBoolean(context, sameConfigKey, same)
    }

    private fun isSameConfig(context: Context): Boolean {
        return readBoolean(context, sameConfigKey)
    }


    private fun writeString(context: Context, key: String, value: String) {
        try {
            // commit writes synchronously, and if it throws, the value is left unstored without
            // the caller being told.
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit()
        } catch (e: Exception) {
        }

    }

    private fun writeBoolean(context: Context, key: String, value: Boolean) {
        try {
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit()
        } catch (e: Exception) {
        }

    }

    private fun readBoolean(context: Context, key: String): Boolean {
        return try {
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, false)
        } catch (e: Exception) {
            false
        }
    }

    private fun readString(context: Context, key: String): String = try {
        // A missing key or a null value becomes an empty string, which getCacheModel treats as
        // absent.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "") ?: ""
    } catch (e: Exception) {
        ""
    }

    /**
     * Returns null when the same-config flag is false or unset, or when either stored string is
     * empty for this flag and locale.
     */
    fun getCacheModel(context: Context, isGlobal: Boolean, userLocale: Locale): LanguageModel? {
        if (isSameConfig(context)) {
            val lang = readLang(context, isGlobal, userLocale)
            val isLangEmpty = TextUtils.isEmpty(lang)
            val local = readLocale(context, isGlobal, userLocale)
            val isLocaleEmpty = TextUtils.isEmpty(local)
            if (!isLangEmpty && !isLocaleEmpty) {
                return LanguageModel(lang, local)
            }
        }
        return null
    }
}
