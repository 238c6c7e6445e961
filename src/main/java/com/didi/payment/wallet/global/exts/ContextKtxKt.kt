/*
 * Kotlin extension helpers for reading Serializable extras, starting activities and getting string
 * resources. The two getSerializableExt functions use the typed lookup on Android 13 (TIRAMISU)
 * and later. On older versions they use the deprecated untyped lookup, and then cast the result to
 * T?. startFinActivity adapts the intent to the kind of context that launches it.
 */
@file:JvmName("ContextKtxKt")

package com.didi.payment.wallet.global.exts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.annotation.StringRes
import com.didi.payment.base.exts.ApplicationContextProvider
import java.io.Serializable

fun <T : Serializable> Intent.getSerializableExt(key: String, clazz: Class<T>): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializableExtra(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getSerializableExtra(key)
    } as T?
}

fun Context.startFinActivity(intent: Intent) {
    if (this !is Activity) {
        // Android rejects starting an activity from a non-Activity context unless this flag is
        // set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

fun <T : Serializable> Bundle.getSerializableExt(key: String, clazz: Class<T>): T? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getSerializable(key, clazz)
    } else {
        @Suppress("DEPRECATION")
        getSerializable(key)
    } as T?
}

/** A string of the app's resources, read with the application context. */
fun getString(@StringRes resId: Int): String = ApplicationContextProvider.getContext().getString(resId)
