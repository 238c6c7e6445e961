/*
 * Reads and writes ints, strings and booleans in one private SharedPreferences file, and can
 * remove a key or check that it is present. Every call resolves the file through the application
 * context, so all callers share one store whichever Activity or View context they pass. Writes use
 * apply(), which updates the in-memory values at once and saves them to disk in the background.
 */
package com.didi.global.fintech.membership.utils

import android.content.Context

object MmbSPUtil {
    const val spFileName = "membership"

    fun getInt(context: Context, key: String, defValue: Int): Int {
        return context.applicationContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getInt(key, defValue)
    }

    fun putInt(context: Context, key: String, value: Int) {
        context.applicationContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit().putInt(key, value).apply()
    }

    fun getString(context: Context, key: String, defValue: String): String {
        // The platform declares getString as nullable, so the elvis falls back to defValue and
        // keeps the Kotlin return type non-null.
        return context.applicationContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getString(key, defValue) ?: defValue
    }

    fun putString(context: Context, key: String, value: String) {
        context.applicationContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean {
        return context.applicationContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getBoolean(key, defValue)
    }

    fun putBoolean(context: Context, key: String, value: Boolean) {
        context.applicationContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply()
    }

    fun remove(context: Context, key: String) {
        context.applicationContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit().remove(key).apply()
    }

    fun exists(context: Context, key: String) =
        context.applicationContext.getSharedPreferences(spFileName, Context.MODE_PRIVATE).contains(key)
}
