package com.didi.global.fintech.service.http

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Reads and edits the query of a url; a fragment ("#/page" of a web app) stays at the end.
 */
object HttpBaseParamsUtil {

    /**
     * Appends params, then queryParams, url-encoded; null values are left out.
     * A null url gives "".
     */
    @JvmStatic
    @JvmOverloads
    fun addParamsInUrl(url: String?, params: Map<String, Any?>?, queryParams: Map<String, Any?>? = null): String {
        if (url == null) return ""
        val (base, fragment) = splitFragment(url)
        val sb = StringBuilder(base)
        var hasQuery = base.contains('?')
        for (map in listOf(params, queryParams)) {
            map?.forEach { (key, value) ->
                if (value == null) return@forEach
                sb.append(if (hasQuery) (if (sb.endsWith("?") || sb.endsWith("&")) "" else "&") else "?")
                hasQuery = true
                sb.append(encode(key)).append('=').append(encode(value.toString()))
            }
        }
        return sb.append(fragment).toString()
    }

    /**
     * Drops every query parameter named in keySet; a null or empty keySet gives the url back.
     */
    @JvmStatic
    fun removeParamInUrl(url: String?, keySet: Set<String>?): String? {
        if (url == null || keySet.isNullOrEmpty()) return url
        val (base, fragment) = splitFragment(url)
        val queryStart = base.indexOf('?')
        if (queryStart < 0) return url
        val kept = base.substring(queryStart + 1).split('&')
            .filter { it.isNotEmpty() && decode(it.substringBefore('=')) !in keySet }
        val path = base.substring(0, queryStart)
        return (if (kept.isEmpty()) path else path + "?" + kept.joinToString("&")) + fragment
    }

    /**
     * The decoded query parameters of the url, in their order; a later one wins over an earlier one of the same name.
     */
    @JvmStatic
    fun urlQuery2Map(url: String?): MutableMap<String, String> {
        val result = LinkedHashMap<String, String>()
        if (url == null) return result
        val base = splitFragment(url).first
        val queryStart = base.indexOf('?')
        if (queryStart < 0) return result
        base.substring(queryStart + 1).split('&').filter { it.isNotEmpty() }.forEach {
            result[decode(it.substringBefore('='))] = decode(it.substringAfter('=', ""))
        }
        return result
    }

    private fun splitFragment(url: String): Pair<String, String> {
        val hash = url.indexOf('#')
        return if (hash < 0) url to "" else url.substring(0, hash) to url.substring(hash)
    }

    private fun encode(s: String): String = URLEncoder.encode(s, "UTF-8")

    private fun decode(s: String): String = try {
        URLDecoder.decode(s, "UTF-8")
    } catch (e: IllegalArgumentException) {
        s
    }
}
