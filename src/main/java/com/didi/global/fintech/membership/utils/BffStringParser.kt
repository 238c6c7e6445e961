/*
 * Turns key/value data into JSON strings with one shared Gson instance and parses such strings
 * back into maps. Every method catches exceptions, prints the stack trace and returns an empty
 * string or an empty map instead of throwing.
 */
package com.didi.global.fintech.membership.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object BffStringParser {
    val BFF_SESSIONKEY = "bff_sessionKey"
    val BFF_SPELOGINTYPE = "bff_speLoginType"

    private val gson = Gson()
    /**
     * With Gson's default settings a null value is dropped, so (BFF_SESSIONKEY, null) gives {}.
     */
    fun toBffString(key: String, value: Any?): String {
        try {
            val map = LinkedHashMap<String, Any?>()
            map[key] = value
            return gson.toJson(map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun toBffString(map: Map<String, Any?>): String {
        try {
            if (map.isEmpty()) {
                val newMap = emptyMap<String, Any>()
                return gson.toJson(newMap)
            }
            return gson.toJson(map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun parse2Map(bffString: String): Map<String, Any> {
        try {
            if (bffString.isBlank()) {
                return emptyMap()
            }
            val bffMapType = object : TypeToken<Map<String, Any>>() {}.type
            // The safe cast gives null when the JSON is the literal null, and the map is then
            // replaced by an empty one. Malformed text throws and ends in the catch.
            var bffMap = gson.fromJson<Any>(bffString, bffMapType) as? Map<String, Any>
            if (bffMap == null) {
                bffMap = emptyMap()
            }
            return bffMap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return emptyMap()
    }
}
