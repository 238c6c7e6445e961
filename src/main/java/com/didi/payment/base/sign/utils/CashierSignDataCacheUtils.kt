/*
 * Keeps sign data maps in a process-wide keyed cache whose entries live until removed by key or
 * cleared all at once.
 */
package com.didi.payment.base.sign.utils

import kotlin.jvm.JvmStatic

object CashierSignDataCacheUtils {
    @JvmField
    val signDataCache: MutableMap<String, Map<String, Any>> = LinkedHashMap()

    @JvmStatic
    fun get(key: String): Map<String, Any>? {
        return signDataCache[key]
    }

    @JvmStatic
    fun put(key: String, value: Map<String, Any>) {
        // Replaces any earlier map stored under this key.
        signDataCache[key] = value
    }

    @JvmStatic
    fun clear() = signDataCache.clear()

    fun clearByKey(key: String) {
        signDataCache.remove(key)
    }
}
