/*
 * Gives a web page in a hybrid container two services through JS bridge calls. The first is
 * key/value storage in MMKV, with each key scoped to the scheme and host of the page's current
 * URL. The second reports the state of API pre-requests that `ApiPreRequestManager` keeps for a
 * method, host and path. The storage calls answer synchronously with a status flag. The
 * pre-request calls validate their input inside a coroutine on the main dispatcher and build the
 * reply with the shared helpers `putResult` and `fillRequestData`. Each call invokes its callback
 * once, except where a waiting request is handed to the manager.
 */
package com.didi.onehybrid.jsbridge.module

import android.net.Uri
import com.didi.onehybrid.BaseHybridModule
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.container.HybridableContainer
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.onehybrid.jsbridge.JsInterface
import com.didi.onehybrid.prerequest.ApiPreRequestManager
import com.didi.onehybrid.prerequest.getApiPreRequestManager
import com.didi.onehybrid.util.toList
import com.didi.onehybrid.util.toMap
import com.didi.sdk.util.TextUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds no state of its own; each bridge call reads the container's current WebView URL or the
 * global `FusionEngine` singletons when it runs.
 */
class GlobalFKNetPreRequestModule(hybridableContainer: HybridableContainer) :
    BaseHybridModule(hybridableContainer) {

    /**
     * Numeric `errno` values that `putResult` writes into pre-request replies; the storage calls
     * use a separate `status` field instead.
     */
    enum class ErrorCode(val code: Int) {
        SUCCESS(0), FAILED(1), UNKNOWN(2);
    }

    /**
     * Each stored value has a companion "#type" entry holding one of these strings, and
     * `getLocalStorage` uses that entry to pick the matching MMKV decode call.
     */
    enum class MMKVValueType(val typeString: String) {
        STRING("string"),
        INT("int"),
        DOUBLE("double"),
        LONG("long"),
        BOOLEAN("boolean"),
    }

    /**
     * Writes only the arguments that are non-null, so omitted fields are absent rather than null.
     * It returns the same target so the result can be passed straight into `putResult` as `data`.
     */
    fun fillRequestData(
        target: JSONObject,
        requestBody: JSONObject? = null,
        env: String? = null,
        status: Int? = null,
        response: JSONObject? = null,
        nativeData: JSONObject? = null
    ): JSONObject {
        requestBody?.let { target.put("requestBody", it) }
        env?.let { target.put("env", it) }
        status?.let { target.put("status", it) }
        response?.let { target.put("response", it) }
        nativeData?.let { target.put("nativeData", it) }
        return target
    }

    /**
     * Overwrites only the fields that are supplied. For example, after the initial `FAILED` /
     * "unknown" / "{}" defaults, `putResult(result, errmsg = x)` leaves `errno` at 1 and `data` at
     * "{}".
     */
    fun putResult(
        result: JSONObject,
        errno: ErrorCode? = null,
        errmsg: String? = null,
        data: Any? = null,
    ): JSONObject {
        errno?.let { result.put("errno", it.code) }
        errmsg?.let { result.put("errmsg", it) }
        data?.let { result.put("data", it) }
        return result
    }

    /**
     * The failure reply carries only `status` 1 with no `data`, and it is always a fresh object
     * rather than the partly built result.
     */
    fun localStorageFailed(callback: CallbackFunction) {
        callback.onCallBack(JSONObject().put("status", 1))
    }

    /**
     * getLocalStorage
     * 获取本地存储的键值对
     * 传入参数为 Array<String>，即可从本地存储中获取对应的 键：值 对
     * Example:
     * params: { keys: ["key1", "key2"] }
     * result:
     * {
     *   status: 0,
     *   data: {
     *     key1: "value1",
     *     key2: 888  // 支持 String, Int, Double, Long, Boolean
     *   }
     * }
     * 说明：注意，此处存储用的 key 经过处理（scheme://host#key），而非原始 key，见源码实现
     */
    @JsInterface("getLocalStorage")
    public fun getLocalStorage(params: JSONObject?, callback: CallbackFunction?) {
        // With no callback there is nothing to reply to, so the call ends silently.
        if (callback == null) {
            return
        }
        if (params == null) {
            localStorageFailed(callback)
            return
        }
        // Keys are namespaced by the page's scheme and host, so without a URL no storage key can
        // be formed.
        val currentURL =
            this.mHybridContainer?.webView?.url
        if (currentURL.isNullOrBlank()) {
            localStorageFailed(callback)
            return
        }
        val keysArray = params.optJSONArray("keys")
        val result = JSONObject()
        // `status` 0 is set before the key check, but failure paths never send this object.
        result.put("status", 0)
        val mmkv = FusionEngine.getMMKV()
        // A missing or empty `keys` array counts as a failure rather than an empty success.
        if (keysArray == null || keysArray.length() == 0) {
            localStorageFailed(callback)
            return
        }
        val dataJSONObject = JSONObject()
        for (key in keysArray.toList()) {
            val realKey = key.toString()
            val uri = Uri.parse(currentURL)
            val uniqueKey = "${uri.scheme}://${uri.host}#$realKey"
            val typeKey = "${uniqueKey}#type"
            // Preset to an empty string so that every requested key appears in `data` even if
            // nothing is stored for it.
            dataJSONObject.put(realKey, "")
            // A value is read only when its type tag exists. The tag, not the stored bytes,
            // decides which decode overload runs.
            if (mmkv.containsKey(typeKey)) {
                val valueType = getMMKVValueType(mmkv.decodeString(typeKey))
                val value: Any? = when (valueType) {
                    MMKVValueType.LONG -> mmkv.decodeLong(uniqueKey)
                    MMKVValueType.INT -> mmkv.decodeInt(uniqueKey)
                    MMKVValueType.DOUBLE -> mmkv.decodeDouble(uniqueKey)
                    MMKVValueType.BOOLEAN -> mmkv.decodeBool(uniqueKey)
                    MMKVValueType.STRING -> mmkv.decodeString(uniqueKey)
                    else -> null
                }
                // An unrecognised tag or a null decode result is reported as an empty string, the
                // same as a missing key.
                dataJSONObject.put(realKey, value ?: "")
            }
        }
        result.put("data", dataJSONObject)
        callback.onCallBack(result)
    }

    /**
     * setLocalStorage
     * 设置本地存储的键值对
     * 传入参数的值支持 String, Int, Double, Long, Boolean，即可将对应键值对存储在本地存储中；
     * 值为空字符串时删除该键
     * Example:
     * params: {
     *   key1: "value1",
     *   key2: "value2"
     * }
     * result:
     * {
     *   status: 0
     * }
     * 说明：注意，此处存储用的 key 经过处理（scheme://host#key），而非原始 key，见源码实现
     */
    @JsInterface("setLocalStorage")
    public fun setLocalStorage(params: JSONObject?, callback: CallbackFunction?) {
        if (callback == null) {
            return
        }
        val result = JSONObject()
        result.put("status", 0)
        if (params == null) {
            localStorageFailed(callback)
            return
        }
        val currentURL =
            this.mHybridContainer?.webView?.url
        if (currentURL.isNullOrBlank()) {
            localStorageFailed(callback)
            return
        }
        val mmkv = FusionEngine.getMMKV()
        // The runtime type of each value as produced by `toMap` decides the encode overload and
        // the tag written beside it.
        for (entry in params.toMap()) {
            val key = entry.key
            val value = entry.value
            val uri = Uri.parse(currentURL)
            val uniqueKey = "${uri.scheme}://${uri.host}#$key"
            val typeKey = "${uniqueKey}#type"
            when (value) {
                is String -> {
                    // An empty string deletes both the value and its tag, so a later get reports
                    // the key as "".
                    if (value.isEmpty()) {
                        mmkv.remove(uniqueKey)
                        mmkv.remove(typeKey)
                        continue
                    }
                    mmkv.encode(uniqueKey, value)
                    mmkv.encode(typeKey, MMKVValueType.STRING.typeString)
                }

                is Int -> {
                    // The tag must be written together with the value, because `getLocalStorage`
                    // ignores values that have no tag.
                    mmkv.encode(uniqueKey, value)
                    mmkv.encode(typeKey, MMKVValueType.INT.typeString)
                }

                is Double -> {
                    mmkv.encode(uniqueKey, value)
                    mmkv.encode(typeKey, MMKVValueType.DOUBLE.typeString)
                }

                is Long -> {
                    mmkv.encode(uniqueKey, value)
                    mmkv.encode(typeKey, MMKVValueType.LONG.typeString)
                }

                is Boolean -> {
                    mmkv.encode(uniqueKey, value)
                    mmkv.encode(typeKey, MMKVValueType.BOOLEAN.typeString)
                }

                else -> {
                    // Any other value type, including nested objects or arrays, aborts with a
                    // failure reply. Entries already handled in this loop stay written.
                    localStorageFailed(callback)
                    return
                }
            }
        }
        // Success is reported only after every entry has been stored or removed.
        callback.onCallBack(result)
    }

    /**
     * getPreRequestStatus
     * H5 网关请求前通过该接口来判断当前页面是否有接口预请求
     * 传入参数：
     * @param param: { requestBody: Object, host: String, path: String }
     * 返回 result 为 object，内容为 { errno: Int, errmsg: String, data: Object }
     * data 中包含 requestBody、env、status、response 与 nativeData（页面额外配置）
     */
    @JsInterface("getPreRequestStatus")
    public fun getPreRequestStatus(param: JSONObject?, callback: CallbackFunction?) {
        // Without a callback the result cannot be delivered, so the call logs and returns before
        // starting any coroutine.
        if (callback == null) {
            logError("getPreRequestStatus回调为空")
            return
        }
        val result = JSONObject()
        // Failure defaults are preloaded so that any path which later sets only `errmsg` still
        // reports `errno` 1 and `data` "{}".
        putResult(result, ErrorCode.FAILED, "发生未知异常", "{}")
        // The bridge call returns at once. Validation, manager lookups and the callback all run
        // later on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            if (param == null) {
                putResult(result, errmsg = "params 为 null")
                callback.onCallBack(result)
                logError("getPreRequestStatus的param为空")
                return@launch
            }
            val requestBody = param.optJSONObject("requestBody")
            val host = param.optString("host").trim()
            val path = param.optString("path").trim()
            val method = requestBody?.optString("method")?.trim()

            """
                getPreRequestStatus: 获取 Manager 数据中
                ---- requestBody
                $requestBody
                ---- host + path
                $host$path
            """.trimIndent()

            // `optString` yields "" for missing keys, so absent and blank values fail the same
            // emptiness checks. `method` comes from inside `requestBody`.
            if (requestBody == null || host.isEmpty() || path.isEmpty() || TextUtil.isEmpty(method)) {
                putResult(result, errmsg = "requestBody/host/path 为非法值")
                callback.onCallBack(result)
                logIllegalParams(
                    "getPreRequestStatus的部分参数非法", mapOf(
                        "requestBody" to requestBody,
                        "host" to host,
                        "path" to path
                    )
                )
                return@launch
            }
            val preRequestManager = FusionEngine.getApiPreRequestManager()
            if (!preRequestManager.isFeatureEnabled()) {
                // When the feature is off, the failure result falls through to the single callback
                // at the end.
                putResult(result, ErrorCode.FAILED, "未开启接口预请求", "{}")
            } else {
                // `method` is non-empty at this point because of the check above.
                val request = preRequestManager.getRequest(method!!, host, path)
                val response = preRequestManager.getResponseString(method, host, path)
                val extraConfig = preRequestManager.getPageExtraConfig(host, path)
                val isFailed = preRequestManager.getIsFailed(method, host, path)
                // The status table works like this: no request and no response gives
                // NOT_REQUESTING. A request without a response gives FAILED if it is marked failed
                // and REQUESTING otherwise. A request with a response gives SUCCESS. A response
                // without a request gives UNKNOWN.
                val stat = when (true) {
                    (request == null && response == null) -> {
                        ApiPreRequestManager.RequestStatus.NOT_REQUESTING
                    }

                    (request != null && response == null) -> {
                        if (isFailed) {
                            ApiPreRequestManager.RequestStatus.FAILED
                        } else {
                            ApiPreRequestManager.RequestStatus.REQUESTING
                        }
                    }

                    (request != null && response != null) -> {
                        ApiPreRequestManager.RequestStatus.SUCCESS
                    }

                    else -> ApiPreRequestManager.RequestStatus.UNKNOWN
                }
                val errmsg = when (stat) {
                    ApiPreRequestManager.RequestStatus.NOT_REQUESTING -> "未请求 api"
                    ApiPreRequestManager.RequestStatus.REQUESTING -> "api 请求中"
                    ApiPreRequestManager.RequestStatus.FAILED -> "api 请求失败"
                    ApiPreRequestManager.RequestStatus.SUCCESS -> "api 请求成功"
                    ApiPreRequestManager.RequestStatus.UNKNOWN -> "发生未知异常"
                }

                """
                    getPreRequestStatus: 获取 Manager 数据中
                    ---- request
                    $request
                    ---- response
                    $response
                    ---- isFailed
                    $isFailed
                    ---- stat
                    $stat
                    ---- errmsg
                    $errmsg
                """.trimIndent()

                // requestBody 不匹配的情况
                if (stat == ApiPreRequestManager.RequestStatus.SUCCESS && !preRequestManager.getIsRequestBodyIdentical(
                        method, host, path, requestBody.toMap()
                    )
                ) {
                    // When the pre-request succeeded but its body differs from the page's body,
                    // `errno` is still SUCCESS. `data` reports status NOT_REQUESTING with an empty
                    // response and no `nativeData`.
                    try {
                        putResult(
                            result, ErrorCode.SUCCESS, "H5 与 native 的 requestBody 不匹配",
                            fillRequestData(
                                target = JSONObject(),
                                requestBody = JSONObject(request ?: mutableMapOf<String, Any?>()),
                                env = preRequestManager.currentEnv.stringValue,
                                status = ApiPreRequestManager.RequestStatus.NOT_REQUESTING.intValue,
                                response = JSONObject("{}"),
                            )
                        )
                    } catch (e: Exception) {
                        // Building `JSONObject`s from the stored map or string can throw, and that
                        // replaces the whole result with a conversion failure.
                        putResult(result, ErrorCode.FAILED, "端侧类型转换失败", "{}")
                        logError("getPreRequestStatus", "返回不匹配结果时类型转换失败", e)
                    }
                } else {
                    try {
                        // `response` must be the text of a JSON object. The page's `extraConfig`
                        // is attached as `nativeData` only when it exists.
                        putResult(
                            result, ErrorCode.SUCCESS, errmsg,
                            fillRequestData(
                                target = JSONObject(),
                                requestBody = JSONObject(request ?: mutableMapOf<String, Any?>()),
                                env = preRequestManager.currentEnv.stringValue,
                                status = stat.intValue,
                                response = JSONObject(response ?: "{}"),
                                nativeData = extraConfig?.let { JSONObject(it) },
                            )
                        )
                    } catch (e: Exception) {
                        putResult(result, ErrorCode.FAILED, "端侧类型转换失败", "{}")
                        logError("getPreRequestStatus", "端侧类型转换失败", e)
                    }
                }
            }
            """
                getPreRequestStatus: 回调 callback
                ---- result
                $result
            """.trimIndent()
            // Every path after validation reaches this one callback, whether the outcome is
            // success, failure or a disabled feature.
            callback.onCallBack(result)
        }
    }

    /**
     * getPreRequestResponse
     * H5 网关请求前主动获取预请求结果：
     * 1. 若请求已发出、尚无响应且未失败，则等待请求结果；
     * 2. 若请求成功但 requestBody 与 H5 不匹配，直接构造结果结束；
     * 3. 否则直接返回响应结果
     * 传入参数：
     * @param param: { requestBody: Object, host: String, path: String }
     * 返回 result 为 object，内容为 { errno: Int, errmsg: String, data: Object }
     * data 中包含 requestBody、env、status 与 response
     */
    @JsInterface("getPreRequestResponse")
    public fun getPreRequestResponse(param: JSONObject?, callback: CallbackFunction?) {
        if (callback == null) {
            logError("getPreRequestResponse回调为空")
            return
        }
        val result = JSONObject()
        putResult(result, ErrorCode.FAILED, "发生未知异常", "{}")
        // Parameter handling matches `getPreRequestStatus`; the difference here is the ability to
        // wait for an in-flight request.
        CoroutineScope(Dispatchers.Main).launch {
            if (param == null) {
                putResult(result, errmsg = "params 为 null")
                callback.onCallBack(result)
                logError("getPreRequestResponse的param为空")
                return@launch
            }
            val requestBody = param.optJSONObject("requestBody")
            val host = param.optString("host").trim()
            val path = param.optString("path").trim()
            val method = requestBody?.optString("method")?.trim()

            """
                getPreRequestResponse: 获取 Manager 数据中
                ---- requestBody
                $requestBody
                ---- host + path
                $host$path
            """.trimIndent()

            if (requestBody == null || host.isEmpty() || path.isEmpty() || TextUtil.isEmpty(method)) {
                putResult(result, errmsg = "requestBody/host/path 为非法值")
                callback.onCallBack(result)
                logIllegalParams(
                    "getPreRequestResponse的部分参数非法", mapOf(
                        "requestBody" to requestBody,
                        "host" to host,
                        "path" to path
                    )
                )
                return@launch
            }
            val preRequestManager = FusionEngine.getApiPreRequestManager()
            if (!preRequestManager.isFeatureEnabled()) {
                putResult(result, ErrorCode.FAILED, "未开启接口预请求", "{}")
                // Unlike `getPreRequestStatus`, the disabled-feature reply is sent and the
                // coroutine ends right here.
                callback.onCallBack(result)
                return@launch
            }
            // The request must be in flight, meaning it exists, has no response and is not marked
            // failed, before the answer is deferred.
            val hasResponse = preRequestManager.hasResponse(method!!, host, path)
            val request = preRequestManager.getRequest(method, host, path)
            val isFailed = preRequestManager.getIsFailed(method, host, path)
            // 等待请求
            if (!hasResponse && request != null && !isFailed) {
                // The callback is handed to the manager together with the page's body. This
                // coroutine then ends without replying, so the manager owns the single reply.
                preRequestManager.getResultAsync4Bridge(
                    method,
                    host,
                    path,
                    callback,
                    requestBody.toMap()
                )
                return@launch
            }
            // 有任何错误，直接结束，下方会回调相应的错误信息
            val response = preRequestManager.getResponseString(method, host, path)
            // The waiting case has already been dispatched, so REQUESTING cannot occur here. A
            // request with no response string, or one marked failed, becomes FAILED. A response
            // without a request becomes NOT_REQUESTING.
            val stat = when (true) {
                (request != null && (isFailed || response == null)) -> {
                    ApiPreRequestManager.RequestStatus.FAILED
                }

                (request != null && response != null) -> {
                    ApiPreRequestManager.RequestStatus.SUCCESS
                }

                else -> {
                    ApiPreRequestManager.RequestStatus.NOT_REQUESTING
                }
            }

            """
                getPreRequestResponse: 获取 Manager 数据中
                ---- hasResponse
                $hasResponse
                ---- request
                $request
                ---- isFailed
                $isFailed
                ---- response
                $response
                ---- status
                $stat                
            """.trimIndent()

            // The `else` branch covers REQUESTING and UNKNOWN, which the table above does not
            // produce.
            val errmsg = when (stat) {
                ApiPreRequestManager.RequestStatus.NOT_REQUESTING -> "未请求 api"
                ApiPreRequestManager.RequestStatus.FAILED -> "api 请求失败"
                ApiPreRequestManager.RequestStatus.SUCCESS -> "api 请求成功"
                else -> "发生未知异常"
            }
            // requestBody 不匹配的情况
            if (stat == ApiPreRequestManager.RequestStatus.SUCCESS && !preRequestManager.getIsRequestBodyIdentical(
                    method,
                    host,
                    path,
                    requestBody.toMap()
                )
            ) {
                // The mismatch reply has the same shape as in `getPreRequestStatus`: `errno`
                // SUCCESS, status NOT_REQUESTING and an empty response. The callback is sent from
                // inside the `try`.
                try {
                    putResult(
                        result, ErrorCode.SUCCESS, "H5 与 native 的 requestBody 不匹配",
                        fillRequestData(
                            target = JSONObject(),
                            requestBody = JSONObject(request ?: mutableMapOf<String, Any?>()),
                            env = FusionEngine.getApiPreRequestManager().currentEnv.stringValue,
                            status = ApiPreRequestManager.RequestStatus.NOT_REQUESTING.intValue,
                            response = JSONObject("{}")
                        )
                    )
                    callback.onCallBack(result)
                } catch (e: Exception) {
                    putResult(result, ErrorCode.FAILED, "端侧类型转换失败", "{}")
                    logError("getPreRequestStatus", "返回不匹配结果时类型转换失败", e)
                    callback.onCallBack(result)
                }
            } else {
                // No `nativeData` is attached here. The callback comes after the `try`/`catch`, so
                // a conversion failure is reported as well.
                try {
                    putResult(
                        result, ErrorCode.SUCCESS, errmsg,
                        fillRequestData(
                            target = JSONObject(),
                            requestBody = JSONObject(request ?: mutableMapOf<String, Any?>()),
                            env = preRequestManager.currentEnv.stringValue,
                            status = stat.intValue,
                            response = JSONObject(response ?: "{}"),
                        )
                    )
                } catch (e: Exception) {
                    putResult(result, ErrorCode.FAILED, "端侧类型转换失败", "{}")
                    logError("getPreRequestResponse", "端侧类型转换失败", e)
                }
                callback.onCallBack(result)
            }
        }
    }
}

/** The value type a "#type" entry names, or null for a missing or unknown one. */
fun String?.getMMKVValueType(): GlobalFKNetPreRequestModule.MMKVValueType? =
    GlobalFKNetPreRequestModule.MMKVValueType.values().firstOrNull { it.typeString == this }

@JvmName("mmkvValueTypeOf")
private fun getMMKVValueType(typeString: String?) = typeString.getMMKVValueType()

private fun logError(desc: String) = com.didi.onehybrid.prerequest.trackWarning2(desc)

private fun logError(methodName: String, desc: String, e: Exception) =
    com.didi.onehybrid.prerequest.logExceptionWithDesc(methodName, desc, e)

private fun logIllegalParams(desc: String, params: Map<String, Any?>) =
    com.didi.onehybrid.prerequest.trackWarningWithParams(desc, params)
