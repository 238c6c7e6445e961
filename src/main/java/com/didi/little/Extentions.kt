package com.didi.little

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * K
 */
const val KB_BYTES = 1024

/**
 * M
 */
const val MB_BYTES = 1024 * 1024


/**
 * Convert the given size (in bytes) to a human readable string output
 */
val Long.humanSize: String
    get() {

        val size = this
        // Bytes
        if (size == Long.MIN_VALUE || size < 0) {
            return "N/A"
        }
        if (size < 1024L) {
            return "$size B"
        }
        // KB
        if (size <= 1048524L) {
            return String.format("%.1f KB", size.toDouble() / (0x1 shl 10))
        }
        // MB
        if (size <= 1073689395L) {
            return String.format("%.1f MB", size.toDouble() / (0x1 shl 20))
        }
        // GB
        if (size <= 1099457940684L) {
            return String.format("%.1f GB", size.toDouble() / (0x1 shl 30))
        }
        // TB
        if (size <= 1125844931261235L) {
            return String.format("%.1f TB", size.toDouble() / (1L shl 40))
        }
        // PiB
        if (size <= 1152865209611504844L) {
            // Shifting first keeps the divisor at 2^40; the dropped low bits are far below one
            // decimal of output.
            return String.format("%.1f PiB", (size shr 10).toDouble() / (1L shl 40))
        }
        // EiB
        return String.format("%.1f EiB", (size shr 20).toDouble() / (1L shl 40))
    }

/**
 * Convert the given size (in bytes) to a K's value
 */
val Int.toKB: Int
    get() = this / KB_BYTES

/**
 * Convert the given size (in bytes) to a M's value
 */
val Int.toMB: Int
    get() = this / MB_BYTES

/**
 * Convert the given size (in bytes) to a K's value (Long型)
 */
val Long.toKB: Long
    get() = this / KB_BYTES

/**
 * Convert the given size (in bytes) to a M's value (Long型)
 */
val Long.toMB: Long
    get() = this / MB_BYTES

@Throws(JSONException::class)
fun toList(array: JSONArray): List<Any> {
    val list: MutableList<Any> = ArrayList()
    // Exceptions are printed and swallowed, so a failure returns only the elements converted so
    // far.
    try {
        for (i in 0 until array.length()) {
            var value = array[i]
            if (value is JSONArray) {
                value = toList(value) // 递归转换 JSONArray
            } else if (value is JSONObject) {
                value = toMap(value) // 递归转换 JSONObject
            }
            list.add(value)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return list
}

@Throws(JSONException::class)
fun toMap(jsonObject: JSONObject): Map<String, Any> {
    val map: MutableMap<String, Any> = HashMap()
    try {
        val keyIter = jsonObject.keys()
        var key: String
        var value: Any
        while (keyIter.hasNext()) {
            key = keyIter.next()
            // A JSON null comes back as the JSONObject.NULL sentinel, not Kotlin null, and is
            // stored as such.
            value = jsonObject[key]
            if (value is JSONArray) {
                value = toList(value)
            } else if (value is JSONObject) {
                value = toMap(value) // 递归转换 JSONObject
            }
            map[key] = value
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return map
}
