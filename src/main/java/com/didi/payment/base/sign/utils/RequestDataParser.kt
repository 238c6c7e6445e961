/*
 * Turns a query string into a JSON object string, and returns null when the input is null.
 */
package com.didi.payment.base.sign.utils

import org.json.JSONObject

/**
 * desc: 请求数据解析器
 */
object RequestDataParser {
    /**
     * @param query: 格式类似: key1=value1&key2=value2
     */
    @JvmStatic
    fun parseQuery2JsonString(query: String?): String? {
        // For example, "a=1&b=x=y&c" gives {"a":"1","b":"x=y"}: "c" has no '=' and is dropped.
        // Repeated keys keep the last value.
        return query?.let { queryStr ->
            queryStr.split("&")
                .map { it.split("=", limit = 2) }
                .mapNotNull { if (it.size == 2) it[0] to it[1] else null }
                .toMap()
                .let { JSONObject(it).toString() }
        }
    }
}
