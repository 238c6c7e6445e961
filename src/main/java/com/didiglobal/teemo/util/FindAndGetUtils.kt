/*
 * Reads values out of JSON or form-encoded text by dotted key paths, to pull error numbers, error
 * messages and lambo info from requests, responses and URLs. In the JSON walks, a "*" segment
 * stands for the key given as urlFlag, so "data.abilities.*.errno" with urlFlag "order" reads
 * data.abilities.order.errno. getErrNo and getErrMsg choose either a configured path or a per-type
 * default. They resolve it through findValueByPathForList: the private overload recurses over JSON
 * arrays and collects every match, and the public one returns the first.
 */
package com.didiglobal.teemo.util

import com.didichuxing.foundation.io.Streams
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didiglobal.teemo.intercepter.TeemoManager
import com.didiglobal.teemo.model.NetConfigData
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FindAndGetUtils {
    companion object {
        /**
         * Turns each level into a JSONObject before the lookup: a Map is wrapped, a String is
         * parsed, and any other value gives null for the rest of the path. A missing key or an
         * unparseable String throws inside the try, so the result is null. Example: {"p":
         * "{\"x\":1}"} with path "p.x" gives 1. Here "*" is an ordinary key.
         */
        private fun findValueInDataMapByPath(keyPath: String?, data: Map<*, *>): Any? {
            var d: Any? = data
            val pathList = keyPath?.split(".")
            try {
                var res: Any? = null
                pathList?.forEach { key ->
                    val jsonObj = when (d) {
                        is JSONObject -> d
                        is String -> JSONObject(d)
                        is Map<*, *> -> JSONObject(d)
                        else -> null
                    }
                    res = jsonObj?.get(key)
                    d = res
                }
                return res
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * Gives false for a null keyPath, for data that is not JSON, or when any key is missing,
         * because get throws JSONException.
         */
        fun findPathExist(keyPath: String?, data: String): Boolean {
            var d: JSONObject
            val pathList = keyPath?.split(".") ?: return false
            return try {
                d = JSONObject(data)
                pathList.forEach { key ->
                    d.get(key).let {
                        if (it is JSONObject) {
                            d = it
                        }
                    }
                }
                true
            } catch (e: JSONException) {
                false
            }
        }

        /**
         * Tries JSON first; if parsing fails, data is read as form text such as "a=1&b=x%20y" and
         * the lookup goes to findValueInDataMapByPath. In the JSON walk, only JSONObject values
         * move it one level down, and the value of the last key is returned.
         */
        fun findValueByPath(keyPath: String?, data: String?, urlFlag: String?): Any? {
            var d: JSONObject? = null
            val pathList = keyPath?.split(".")
            try {
                if (pathList != null && data != null) {
                    try {
                        d = JSONObject(data)
                    } catch (e: JSONException) {
                        val map = HashMap<String, String>()
                        for (s: String in data.split("&")) {
                            val splits = s.split("=")
                            // A pair without "=" or a bad percent escape throws here, and the
                            // outer catch turns that into null.
                            map[splits[0]] = URLDecoder.decode(splits[1], "UTF-8")
                        }
                        if (map.isNotEmpty()) {
                            return findValueInDataMapByPath(keyPath, map)
                        }
                    }
                    var res: Any? = null
                    pathList.forEach { key ->
                        res = when (key == "*") {
                            true -> d?.get(urlFlag)
                            false -> d?.get(key)
                        }
                        res.let {
                            if (it is JSONObject) {
                                d = res as JSONObject?
                            }
                        }
                    }
                    return res
                }
            } catch (e: Exception) {
                return null
            }
            return null
        }

        /**
         * Returns the first collected match as text, or null when keyPath or rspJson is null or
         * nothing matched. Example: {"data":[{"errno":1},{"errno":2}]} with path "data.errno"
         * collects "1" and "2" and returns "1".
         */
        fun findValueByPathForList(keyPath: String?, rspJson: JSONObject?, urlFlag: String?): String? {
            val pathList = keyPath?.split(".")
            var results = mutableListOf<String>()
            if (pathList?.isNotEmpty() == true && rspJson != null) {
                findValueByPathForList(rspJson, pathList, 0, urlFlag, results)
            }
            return if (results.size != 0) results[0] else null
        }

        fun getBodyFrom(response: HttpRpcResponse): String? {

            var body: String? = null
            val entity = response.entity
            val contentType = entity.contentType

            if (contentType != null && response.isSuccessful && entity.contentLength != 0L) {
                if (contentType.type == "text" || contentType.subtype == "json") {
                    body = try {
                        Streams.readFully(InputStreamReader(entity.content, contentType.getParameter("charset") ?: "UTF-8"))
                    } catch (e: IOException) {
                        e.printStackTrace()
                        null
                    }
                }
            }

            return body
        }

        fun getErrMsg(
            @TeemoManager.CheckType type: Int,
            urlFlag: String?,
            config: NetConfigData,
            rspJson: JSONObject?
        ): String? {
            var value: String? = null
            try {
                // Without a configured errMsgPath, type 1 tries data.abilities.*.errmsg and falls
                // back to the top-level errmsg; type 2 reads msg, type 3 reads errmsg, and other
                // types give null. A configured but empty path also gives null, because no default
                // is tried then.
                if (config.errData == null || config.errData?.errMsgPath == null) {
                    when (type) {
                        1 -> {
                            findValueByPathForList("data.abilities.*.errmsg", rspJson, urlFlag).let {
                                value = if (it != null) {
                                    it
                                } else {
                                    findValueByPathForList(
                                        "errmsg",
                                        rspJson,
                                        urlFlag
                                    )
                                }
                            }
                        }
                        2 -> {
                            value = findValueByPathForList("msg", rspJson, urlFlag)
                        }
                        3 -> {
                            value = findValueByPathForList("errmsg", rspJson, urlFlag)
                        }
                        else -> {
                        }
                    }
                } else {
                    val errMsgPath = config.errData?.errMsgPath
                    if (!(errMsgPath == null || errMsgPath.isEmpty())) {
                        value = findValueByPathForList(config.errData?.errMsgPath, rspJson, urlFlag)
                    }
                }
            } catch (e: Exception) {
                "getErrMsg err:${e.message}"
            }
            return value
        }

        fun getErrNo(
            @TeemoManager.CheckType type: Int,
            urlFlag: String?,
            config: NetConfigData,
            rspJson: JSONObject?
        ): String? {
            var value: String? = null
            try {
                // Follows the same selection as getErrMsg, with errno paths for types 1 and 3 and
                // code for type 2. Numbers come back as text, such as "0".
                if (config.errData == null || config.errData?.errNoPath == null) {
                    when (type) {
                        1 -> {
                            findValueByPathForList("data.abilities.*.errno", rspJson, urlFlag).let {
                                value = if (it != null) {
                                    it
                                } else {
                                    findValueByPathForList(
                                        "errno",
                                        rspJson,
                                        urlFlag
                                    )
                                }
                            }
                        }
                        2 -> {
                            value = findValueByPathForList("code", rspJson, urlFlag)
                        }
                        3 -> {
                            value = findValueByPathForList("errno", rspJson, urlFlag)
                        }
                        else -> {
                        }
                    }
                } else {
                    val errNoPath = config.errData?.errNoPath
                    if (!(errNoPath == null || errNoPath.isEmpty())) {
                        value = findValueByPathForList(config.errData?.errNoPath, rspJson, urlFlag)
                    }
                }
            } catch (e: Exception) {
                "getErrNo err:${e.message}"
            }
            return value
        }

        fun getLamboInfoFromBody(
            requestData: String?,
            urlFlag: String?,
            lamboInfoPath: String?
        ): String? {
            // Any value found is returned through toString, so a nested object comes back as JSON
            // text.
            return findValueByPath(
                lamboInfoPath ?: "abilities.*.lambo_info",
                requestData,
                urlFlag
            )?.toString()
        }

        /**
         * Index of the first keyPath followed by "=" at the start or after "&" or "?", or -1.
         */
        fun indexOfQueryKey(url: String, keyPath: String): Int {
            // keyPath is matched as plain text. Example: in "xlambo_info=1&lambo_info=2" the hit
            // at 1 follows "x", so the search resumes at 2 and returns 14.
            var from = 0
            while (true) {
                val i = url.indexOf("$keyPath=", from)
                if (i < 0) return -1
                if (i == 0 || url[i - 1] == '&' || url[i - 1] == '?') return i
                from = i + 1
            }
        }

        /**
         * Takes the text after the first "lambo_info=" at the start or after "&" or "?", up to the
         * next "&". Example: "x?a=1&lambo_info=abc&b=2" gives "abc". The value is not URL-decoded.
         */
        fun getLamboInfoFromQuery(url: String): String? {
            val lamboInfoKey = "lambo_info"
            var lamboInfo: String? = null
            val index = indexOfQueryKey(url, lamboInfoKey)
            if (index >= 0) {
                val subStr = url.substring(index)
                val endIndex = subStr.indexOf("&")
                // Both offsets skip the key and "=", 11 characters. endIndex counts from the key,
                // so "lambo_info=abc&b=2" is sliced from 11 to 14.
                lamboInfo = if (endIndex >= 0) subStr.substring(
                    lamboInfoKey.length + 1,
                    endIndex
                ) else subStr.substring(lamboInfoKey.length + 1)
            }
            return lamboInfo
        }

        //逐级解析JSONObject或JSONArray，获取指定Key的Value并添加到results列表返回
        private fun findValueByPathForList(
            rspJson: Any?,
            pathList: List<String>,
            index: Int,
            urlFlag: String?,
            results: MutableList<String>
        ) {
            var mRspJson = rspJson
            // Appends matches in document order. A JSONArray met before the last key sends each
            // element on to key i+1 by recursion, and the loop then breaks so this level stops. At
            // the last key the value is added whatever its type, so an object or array there is
            // added as JSON text.
            for (i in index until pathList.size) {
                val key = pathList[i]
                if (mRspJson is JSONObject) {
                    // "*" is checked as urlFlag, so a missing urlFlag key ends the walk with no
                    // result.
                    if (mRspJson.has(if (key == "*") urlFlag else key) != true) {
                        break
                    }
                    val json = when (key == "*") {
                        true -> mRspJson.get(urlFlag)
                        false -> mRspJson.get(key)
                    }
                    if (i == pathList.size - 1) {
                        if (json != null) {
                            results.add(json.toString())
                        }
                    } else {
                        if (json is JSONObject) {
                            mRspJson = json
                        } else if (json is JSONArray) {
                            val len = json.length()
                            if (len > 0) {
                                for (j in 0 until len) {
                                    findValueByPathForList(json.get(j), pathList, i + 1, urlFlag, results)
                                }
                            }
                            break
                        } else {
                            // A plain value met before the last key is still added as a result.
                            if (json != null) {
                                results.add(json.toString())
                            }
                        }
                    }
                } else if (mRspJson is JSONArray) {
                    // When an array element is itself an array, each of its items resumes at key
                    // i+1, so key i is not looked up at this level.
                    val len = mRspJson.length()
                    if (len > 0) {
                        for (j in 0 until len) {
                            findValueByPathForList(mRspJson.get(j), pathList, i + 1, urlFlag, results)
                        }
                    }
                    break
                } else {
                    // A scalar reached here, such as a string inside an array, is added as its
                    // text.
                    if (mRspJson != null) {
                        results.add(mRspJson.toString())
                    }
                }
            }
        }
    }
}
