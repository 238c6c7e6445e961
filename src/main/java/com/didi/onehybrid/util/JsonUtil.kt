/*
 * Recursively turns org.json trees into plain Kotlin collections. convertJsonValue dispatches each
 * value, while toList and toMap walk arrays and objects and call back into it for every element.
 */
package com.didi.onehybrid.util

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun convertJsonValue(value: Any ) : Any? {
    return when (value) {
        is JSONObject -> {
            value.toMap()
        }
        is JSONArray -> {
            value.toList()
        }
        // JSONObject.NULL becomes a real null, so lists and maps hold Kotlin nulls instead of the
        // sentinel.
        JSONObject.NULL -> {
            null
        }
        else -> {
            value
        }
    }
}

@Throws(JSONException::class)
fun JSONArray.toList() : List<Any?> {
    val result = mutableListOf<Any?>()
    for (i in 0 until length()) {
        result.add(convertJsonValue(get(i)))
    }
    return result
}

fun JSONObject.toMap() : Map<String, Any?> {
    val map = mutableMapOf<String, Any?>()
    val keys = keys()
    while (keys.hasNext()) {
        val key = keys.next()
        val value = get(key)
        map[key] = convertJsonValue(value)
    }
    return map
}
