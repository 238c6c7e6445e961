/*
 * Checks and parses JSON text with Gson, turning every parse error into null or false instead of
 * an exception. Each public check rejects null or blank input, trims it, tests the outer bracket
 * pair cheaply, and only then calls parseJson. The typed variants also confirm the parsed
 * element's kind before returning it.
 */
package com.didi.security.slidercaptcha

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * JSON parsing utility for slidercaptcha.
 */
object Utils {
    fun parseJson(json: String?): JsonElement? =
        try {
            // Any exception thrown while parsing is swallowed and yields null.
            JsonParser().parse(json)
        } catch (e: Exception) {
            null
        }

    fun isJson(json: String?): Boolean {
        // The blank check comes first, so trim and parse never run on null or whitespace-only
        // input.
        if (json.isNullOrBlank()) return false
        val trim = json.trim()
        // && binds tighter than ||, so this reads as (object brackets) or (array brackets), and
        // only then is parsed; for example, " [1,2] " passes, while "{a" fails before any parsing.
        return (trim.startsWith("{") && trim.endsWith("}") ||
            trim.startsWith("[") && trim.endsWith("]")) &&
            parseJson(trim) != null
    }

    fun isJsonArray(str: String?): Boolean {
        if (str.isNullOrBlank()) return false
        val trim = str.trim()
        if (!(trim.startsWith("[") && trim.endsWith("]"))) return false
        val element = parseJson(trim) ?: return false
        // The parsed result must really be an array; a bracketed string that parses as something
        // else returns false.
        return element.isJsonArray
    }

    fun isJsonObject(str: String?): Boolean {
        if (str.isNullOrBlank()) return false
        val trim = str.trim()
        if (!(trim.startsWith("{") && trim.endsWith("}"))) return false
        val element = parseJson(trim) ?: return false
        return element.isJsonObject
    }

    fun tryParseJsonArray(str: String?): JsonArray? {
        if (str.isNullOrBlank()) return null
        val trim = str.trim()
        if (!(trim.startsWith("[") && trim.endsWith("]"))) return null
        val element = parseJson(trim) ?: return null
        // Returns the array only when the type matches; any mismatch or parse error gives null.
        return if (element.isJsonArray) element.asJsonArray else null
    }

    fun tryParseJsonObject(str: String?): JsonObject? {
        if (str.isNullOrBlank()) return null
        val trim = str.trim()
        if (!(trim.startsWith("{") && trim.endsWith("}"))) return null
        val element = parseJson(trim) ?: return null
        // Returns the object only when the type matches; otherwise null.
        return if (element.isJsonObject) element.asJsonObject else null
    }
}
