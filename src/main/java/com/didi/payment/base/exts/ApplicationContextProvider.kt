package com.didi.payment.base.exts

import android.annotation.SuppressLint
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

/**
 * Holds the application context for the payment modules. Declared in the manifest, so the
 * system creates it, and hands it the context, before Application.onCreate runs; where no
 * provider was created (a test host creates providers only on use) the running application is
 * asked for it.
 */
class ApplicationContextProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        context?.let { appContext = it.applicationContext ?: it }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        @Volatile
        private var appContext: Context? = null

        /** Callers read it both as `context` and as `getContext()`. */
        @get:JvmName("context")
        val context: Context
            get() = getContext()

        fun getContext(): Context {
            appContext?.let { return it }
            @SuppressLint("PrivateApi")
            val app = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as Context
            appContext = app
            return app
        }
    }
}
