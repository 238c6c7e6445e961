/*
 * Null-tolerant save overloads for a SharedPreferences editor, each returning an editor so calls
 * chain; a null editor or a null or empty key skips the write and returns the receiver unchanged.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v3

import android.content.SharedPreferences
import android.text.TextUtils

fun SharedPreferences.Editor?.save(key: String?, value: Int): SharedPreferences.Editor? {
    if (this == null || TextUtils.isEmpty(key)) {
        return this
    }
    return this.putInt(key!!, value)
}
fun SharedPreferences.Editor?.save(key: String?, value: String?): SharedPreferences.Editor? {
    if (this == null || TextUtils.isEmpty(key)) {
        return this
    }
    // A null value here removes the key.
    return this.putString(key!!, value)
}



fun SharedPreferences.Editor?.save(key: String?, value: Boolean): SharedPreferences.Editor? {
    if (this == null || key.isNullOrEmpty()) {
        return this
    }
    return this.putBoolean(key!!, value)
}
