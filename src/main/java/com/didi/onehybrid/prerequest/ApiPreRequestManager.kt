/*
 * Fetches a page's HTTP APIs ahead of time when an H5 page URI is about to load, then serves the
 * recorded requests and responses to later bridge calls from the WebView. initMgr loads page
 * configs from toggles into the shared pages map. doPreRequest matches host+path against page
 * regexes and resolves each model's headers, cookie, params and body through evaluateDsl and
 * resolveValues. It records the request body, sends the request, and stores the response or
 * failure from main-thread coroutines, firing any callback registered by getResultAsync4Bridge. All state
 * sits in the companion, so every instance shares it until dispose.
 */
package com.didi.onehybrid.prerequest

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.didi.onehybrid.FusionEngine
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.onehybrid.jsbridge.module.GlobalFKNetPreRequestModule
import com.didi.onehybrid.prerequest.model.ConfigModel
import com.didi.onehybrid.prerequest.model.ProtocolModel
import com.didi.onehybrid.prerequest.model.RequestModel
import com.didi.onehybrid.util.Util
import com.didi.onehybrid.util.getValue
import com.didi.onehybrid.util.toMap
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IToggle
import com.didichuxing.foundation.net.MimeType
import com.didichuxing.foundation.net.http.HttpBody
import com.didichuxing.foundation.net.http.HttpHeader
import com.didichuxing.foundation.net.http.SimpleHttpHeader
import com.didichuxing.foundation.net.rpc.http.HttpRpc
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didichuxing.foundation.rpc.RpcServiceFactory
import com.didiglobal.lambo.Lambo
import com.google.gson.Gson
import didihttp.Headers
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * ctx is used only for the debug-build check in initMgr and to obtain RPC clients in doPreRequest;
 * everything else reads and writes companion state.
 */
class ApiPreRequestManager @SuppressLint("StaticFieldLeak") constructor(val ctx: Context) {
    /**
     * Shared by all instances. dispose empties requests, responses, failures, callbacks and jobs,
     * but leaves pages, pageExtraConfigs and initialized intact, so loaded configuration persists
     * across dispose.
     */
    companion object {
        // 是否已初始化
        private var initialized: Boolean = false
        // 当前的环境
        private var currentEnv: RequestEnv = RequestEnv.UNKNOWN
        // 存放所有协程的 job
        private val asyncJobs: MutableList<Job> = mutableListOf()
        // 可请求页面列表
        private val pages: MutableMap<String, List<RequestModel>> = mutableMapOf()
        // 预请求响应，外层 key: host#GET 内层 key: 接口路径
        private val responses: MutableMap<String, MutableMap<String, String?>> = mutableMapOf()
        // 已经请求过的所有接口的 body，key: host#method, 二级：url
        private val requests: MutableMap<String, MutableMap<String, MutableMap<String, Any?>>> = mutableMapOf()
        // 记录关键页面某个预请求所需的额外参数 key: host url map<从 native 层获取的额外信息>
        private val pageExtraConfigs: MutableMap<String, MutableMap<String, MutableMap<String, Any?>>> = mutableMapOf()
        // 记录失败的请求的 host#path#method
        private val failedRequests: MutableSet<String> = mutableSetOf()
        // 记录 api 数据的 callback，当接口返回时，执行该 callback；   host#path#method to callback + 请求的二参
        private val jsCallbacks: MutableMap<String, Pair<CallbackFunction, Map<String, Any?>>> = mutableMapOf()

        /**
         * 解析从 apollo 拿到的预请求协议
         */
        @JvmStatic
        fun parseApolloProto2Pages(protoValue: String): Map<String, List<RequestModel>> {
            // Returned when the protocol version does not match or parsing throws, so callers
            // always get a map and never null from a failure.
            val pages: Map<String, List<RequestModel>> = emptyMap()
            try {
                val gson = Gson()
                // Gson maps the JSON text onto ProtocolModel; malformed text throws and is handled
                // by the catch below.
                val protocolModel = gson.fromJson(protoValue, ProtocolModel::class.java)
                // Only the exact string "1.0.0" is accepted; for example "1.0.1" or "1.0" is
                // logged and yields no pages.
                if (protocolModel.sdkVersion != "1.0.0") {
                    trackWarningWithParams(
                        "协议版本不匹配",
                        mapOf("下发协议版本" to protocolModel.sdkVersion, "用户当前端协议版本" to "1.0.0")
                    )
                    return pages
                }
                // Keys of this map are regular expressions over host+path, later tried by
                // matchUrlAndGetRequests.
                return protocolModel.pages
            } catch (e: Exception) {
                // Errors are logged and swallowed, so a bad config contributes no pages instead of
                // failing initMgr.
                logException("parseApolloProto2Pages", e)
            }
            return pages
        }
    }

    // 当前的环境，全局共享
    val currentEnv: RequestEnv
        get() = Companion.currentEnv

    // region 枚举信息
    enum class RequestStatus(val intValue: Int) {
        /**
         * intValue is what the bridge receives as "status" in putRequestDetails; onSuccess sends
         * SUCCESS, NOT_REQUESTING on a body mismatch and FAILED when building the result throws.
         */
        REQUESTING(0),
        SUCCESS(1),
        FAILED(2),
        NOT_REQUESTING(3),
        UNKNOWN(-1)
    }

    enum class RequestEnv(val stringValue: String) {
        /**
         * stringValue is sent to H5 as "env"; initMgr chooses DEBUG or ONLINE, and UNKNOWN remains
         * until then.
         */
        ONLINE("prod"),
        DEBUG("debug"),
        UNKNOWN("unknown")
    }

    enum class METHOD(val type: String) {
        /**
         * type is compared with the upper-cased configured method in parseMethod.
         */
        GET("GET"),
        POST("POST"),
        UNKNOWN("unknown")
    }

    enum class SCHEME(val type: String) {
        /**
         * type is compared with the lower-cased page scheme in parseScheme and reused as the
         * scheme prefix when building relative API URLs.
         */
        HTTP("http"),
        HTTPS("https"),
        UNKNOWN("unknown")
    }
    // endregion

    /**
     * 依次解析 dsl 中的各个表达式，返回第一个非空的结果
     */
    fun evaluateDsl(dslString: String, uri: Uri, valueMap: Map<String, Map<String, Any?>>): Any? {
        // DslParser.parse yields (key, source, operator) triples. The lazy sequence evaluates them
        // in order and firstNotNullOfOrNull stops at the first non-null result, so later
        // expressions never run once one succeeds. For example, if a URL-param expression finds
        // nothing, a following FIXED expression supplies the fallback.
        val result = DslParser.parse(dslString).asSequence().map { (key, paramSource, operator) ->
            var value: Any? = key
            // For the map operator, the key names the sub-map of valueMap, while the resolved
            // value becomes the lookup key inside it. A URL_PARAM key "cid" with ?cid=1 therefore
            // reads valueMap["cid"]["1"].
            val mapValueName = if (operator.value == "map") key.toString() else ""
            when (paramSource) {
                DslParser.ParamSource.URL_PARAM -> {
                    // A missing or blank query parameter becomes null. Values of parameters whose
                    // name contains token or ticket are URL-encoded as UTF-8 so they stay intact
                    // when concatenated into a URL; other values are used raw.
                    value = uri.getQueryParameter(key as String)?.takeIf { it.isNotBlank() }?.let {
                        if (key.contains("token") || key.contains("ticket")) {
                            URLEncoder.encode(it, "UTF-8")
                        } else it
                    }
                }
                DslParser.ParamSource.FIXED -> value = key
                else -> value = null
            }
            // Plain toEmpty turns the value into a Boolean that is true when the source produced
            // null, so this expression always yields a non-null result.
            if (operator.value == "toEmpty") {
                value = value == null
            } else if (operator.value?.startsWith("toEmpty(") == true) {
                // In the toEmpty(a, b) form, a is chosen when the value is null and b when it is
                // present. A quoted argument becomes a String; any other argument goes through
                // toInt and throws if it is not numeric. For example, toEmpty('x', 1) gives 1 when
                // the value exists and "x" otherwise. The regex expects exactly one whitespace
                // character after the comma.
                val regex = Regex("""toEmpty\(([^,]+),\s([^)]+)\)""")
                val match = regex.find(operator.value!!)
                if (match != null) {
                    var result = match.groupValues[1]
                    val right = match.groupValues[2]
                    if (value != null) result = right
                    value = if (result.startsWith("'") && result.endsWith("'")) {
                        result.removeSurrounding("'")
                    } else {
                        result.toInt()
                    }
                }
            }
            // Null here makes this expression contribute nothing, so the sequence moves on to the
            // next one.
            if (value == null) return@map null
            when (operator.value) {
                "toNative" -> {
                    // The value is used as a key into the business agent's common params. An empty
                    // String counts as missing; values that are not Strings are returned as they
                    // are.
                    val nativeValue = FusionEngine.getBusinessAgent().preRequestCommonParams?.get(value)
                    if (nativeValue !is String || !TextUtils.isEmpty(nativeValue)) nativeValue else null
                }
                "toStr", "toInt", "toBoolean", "toArray", "encode", "decode" -> DslParser.valueOperator(value, operator)
                "map" -> {
                    // Returns null when either the named sub-map or the entry is absent, which
                    // lets the next expression be tried.
                    value = valueMap[mapValueName]?.get(value)
                    // Whole-number Doubles (alone, in a map or in a list) become Int, so 3.0
                    // turns into 3 while 2.5 stays; mapNotNull also drops a list's null elements.
                    if (value is Double && value % 1 == 0.0) {
                        value = value.toInt()
                    }
                    if (value is Map<*, *>) {
                        value = value.mapValues { (_, v) ->
                            if (v is Double && v % 1 == 0.0) {
                                v.toInt()
                            } else {
                                v
                            }
                        }
                    }
                    if (value is List<*>) {
                        value = value.mapNotNull { v ->
                            if (v is Double && v % 1 == 0.0) {
                                v.toInt()
                            } else {
                                v
                            }
                        }
                    }
                    value
                }
                "localStorage" -> {
                    val localStorageKey = "${uri.scheme}://${uri.host}#${value}"
                    FusionEngine.getMMKV().getValue(localStorageKey)
                }
                else -> value
            }
        }.firstNotNullOfOrNull { it }
        // Null when no expression yields a value; resolveValues then stores null for that key.
        return result
    }

    /**
     * 解析请求方式，无法识别时返回 UNKNOWN，方便外部发起请求时处理
     */
    private fun parseMethod(method: String): METHOD {
        // Matching is case-insensitive, so "post" maps to POST. Anything else maps to UNKNOWN, and
        // doPreRequest skips that model.
        return when (method.uppercase()) {
            METHOD.GET.type -> METHOD.GET
            METHOD.POST.type -> METHOD.POST
            else -> METHOD.UNKNOWN
        }
    }

    /**
     * 解析 scheme，无法识别时返回 UNKNOWN，方便外部发起请求时处理
     */
    private fun parseScheme(scheme: String): SCHEME {
        // "HTTPS" maps to HTTPS; "file" or any other scheme maps to UNKNOWN, which makes
        // doPreRequest abort the whole page.
        return when (scheme.lowercase(Locale.getDefault())) {
            SCHEME.HTTP.type -> SCHEME.HTTP
            SCHEME.HTTPS.type -> SCHEME.HTTPS
            else -> SCHEME.UNKNOWN
        }
    }

    /**
     * 处理 headers 与 cookie 的动态取值，并追加至 builder 中
     */
    private fun processHeaders(
        rawHeadersValue: Map<String, Any?>,
        rawCookieValue: Map<String, String>,
        valueMap: Map<String, Map<String, Any?>>,
        headerBuilder: Headers.Builder,
        uri: Uri,
    ): MutableMap<String, String> {
        // 处理当前要请求的页面的 headers
        val resolvedValues = resolveValues(rawHeadersValue, uri, valueMap)
        // String values are added as they are, maps are serialized to JSON object text, and other
        // non-null values use toString. Null (unresolved) values and keys that are not Strings add
        // no header.
        resolvedValues.forEach { (key, value) ->
            if (key is String) {
                when (value) {
                    is String -> headerBuilder.add(key, value)
                    is Map<*, *> -> {
                        try {
                            val jsonObject = JSONObject(value)
                            headerBuilder.add(key, jsonObject.toString())
                        } catch (e: Exception) {
                            logException("processHeaders", e)
                        }
                    }
                    else -> value?.also { headerBuilder.add(key, it.toString()) }
                }
            }
        }

        // 存放处理过后的 cookie
        val resultCookie: MutableMap<String, String> = mutableMapOf()
        // 处理当前要请求的页面的 cookie，目前只处理了拼接一个 cookie 的请求
        if (rawCookieValue.isNotEmpty()) {
            // Only the first configured cookie entry is used. If its DSL resolves to nothing, the
            // value is empty, giving a header such as "sid=".
            val cookieKey = rawCookieValue.keys.first()
            val originalCookieValue = rawCookieValue[cookieKey]
            val value = evaluateDsl(originalCookieValue ?: "", uri, valueMap) ?: ""
            // The cookie travels in the same builder as the other headers; doPreRequest strips it
            // again before recording the headers for comparison with H5.
            headerBuilder.add("cookie", "$cookieKey=$value")
            resultCookie[cookieKey] = value.toString()
        }
        // This map is recorded under "cookie" in the request body that H5 must later match.
        return resultCookie
    }

    /**
     * 销毁之前做的请求
     */
    fun dispose() {
        // Nested maps are cleared before the outer maps. Pending JS callbacks are dropped without
        // being called, and the coroutines tracked in asyncJobs are cancelled.
        try {
            requests.forEach { (_, v) ->
                v.forEach { (_, v1) ->
                    v1.clear()
                }
                v.clear()
            }
            requests.clear()

            responses.forEach { (_, v) ->
                v.clear()
            }
            responses.clear()
            failedRequests.clear()
            jsCallbacks.clear()
            synchronized(asyncJobs) {
                asyncJobs.forEach {
                    it.cancel()
                }
                asyncJobs.clear()
            }
        } catch (e: Exception) {
            logException("dispose", e)
        }
    }

    /**
     * 发起当前待访问页面的预请求
     */
    fun doPreRequest(uri: Uri) {
        // Checked on every call before initialization, so turning the feature off stops
        // pre-requests immediately.
        if (!isFeatureEnabled()) {
            trackWarning2("预请求未开启")
            return
        }
        // 若当前访问的 url 的 host 为空，则不进行请求
        if (uri.host.isNullOrBlank()) {
            // A host is required because both page matching and relative API URLs are built from
            // it.
            trackWarningWithParams("当前页面Uri为空", mapOf("url" to uri))
            return
        }
        // initMgr sets initialized only after it reads the toggle, so when the toggle is off,
        // initialization is attempted again on each call.
        if (!initialized) initMgr()
        val currentPureUrl = "${uri.scheme}://${uri.host}${uri.path}"
        val currentUrl = "${uri.host}${uri.path}"
        val scheme = parseScheme(uri.scheme.toString())

        // Seconds to wait before storing each result in the callbacks, e.g. 1.5 gives 1500 ms. A
        // non-numeric value is ignored.
        val debugDelayTime = try {
            uri.getQueryParameter("debugDelayTime")?.toDouble()
        } catch (e: Exception) {
            null
        }

        // The scheme selects the RPC client and prefixes relative API URLs, so an unsupported
        // scheme stops every request for this page.
        if (scheme == SCHEME.UNKNOWN) {
            trackWarningWithParams("SCHEME非法", mapOf("pureUrl" to currentPureUrl, "fullUrl" to uri.toString()))
            return
        }
        // Empty when initialization loaded nothing, for example when the toggle is off or the
        // version check failed.
        if (pages.isEmpty()) {
            trackNormal2("可请求页面为空")
            return
        }
        // 匹配当前页面 url 能够被请求的所有的接口
        val requestModels: List<RequestModel> = try {
            // An invalid regex in a page key throws while matching; it is caught here and treated
            // as no match.
            matchUrlAndGetRequests(currentUrl)
        } catch (e: Exception) {
            logExceptionWithDesc("doPreRequest", "matchUrlAndGetRequests 异常", e)
            emptyList()
        }

        // 若为空列表，则不走发起预请求的流程
        if (requestModels.isEmpty()) {
            return
        }

        // Each model is processed independently; return@forEachIndexed skips only the current one.
        requestModels.forEachIndexed { index, item ->
            val configModel: ConfigModel = item.configModel
            val method = parseMethod(configModel.method)
            val timeout: Int = configModel.timeout
            val map: Map<String, Map<String, Any?>>? = item.map
            val toJson: List<String>? = item.toJson

            if (method == METHOD.UNKNOWN) {
                trackWarningWithParams("未知method类型", mapOf("method" to configModel.method))
                return@forEachIndexed
            }

            // Only an openPreRequest of exactly 1 enables the request; any other value skips it.
            if (item.openPreRequest != 1) {
                trackInfoWithParams("页面请求未启用预请求", mapOf("url" to item.configModel.url))
                return@forEachIndexed
            }

            // 存放 API 接口的完整 url
            val finalUrl = StringBuilder()
            // 以 http 或者 https 开头
            if (configModel.url.startsWith("http")) {
                finalUrl.append(configModel.url)
            } else if (configModel.url.startsWith("/")) {
                // 以 / 开头时，单独处理一下，用当前 schema + 当前页面的 domain + 配置中的 path
                finalUrl.append("${scheme.type}://${currentUrl.split("/")[0]}${configModel.url}")
            } else { // 没有 domain，直接拼接 schema://${configModel.url}
                finalUrl.append("${scheme.type}://${configModel.url}")
            }

            // 配置中全量的 headers，调用 processHeaders 方法将 cookie 也处理后添加至 headerBuilder 中
            val headerBuilder: Headers.Builder = Headers.Builder()
            // Missing headers, cookie or map config default to empty, so processHeaders always
            // runs.
            val headers: Map<String, Any?> = configModel.headers ?: emptyMap()
            val cookie: Map<String, String> = configModel.cookie ?: emptyMap()
            val headersMap: Map<String, Map<String, Any?>> = map ?: emptyMap()
            // Fills headerBuilder, including the cookie header, and returns the resolved cookie
            // separately for the recorded body.
            val cookieMap: MutableMap<String, String> = processHeaders(headers, cookie, headersMap, headerBuilder, uri)

            // paramsStringBuilder collects the "?k=v&..." query appended to the URL, and paramsMap
            // collects the params recorded for comparison. data stays null for GET, so the
            // recorded "data" is empty.
            val paramsStringBuilder = StringBuilder()
            val paramsMap: MutableMap<Any?, Any?> = mutableMapOf()
            var data: JSONObject? = null

            // Set only in the POST branch; the !! on httpBody when building the request relies on
            // this.
            var httpBody: HttpBody? = null
            when (method) {
                METHOD.GET -> {
                    val rawParams: Map<String, Any?> = configModel.params ?: emptyMap()
                    val paramsMap1: Map<String, Map<String, Any?>> = map ?: emptyMap()
                    val actualJsonParamsKeys: List<String> = toJson ?: emptyList()
                    // GET params are placed only in the query string.
                    processParams(
                        rawParamsValue = rawParams,
                        toJsonList = actualJsonParamsKeys,
                        valueMap = paramsMap1,
                        outerMap = paramsMap,
                        paramsStringBuilder = paramsStringBuilder,
                        uri = uri
                    )
                }
                METHOD.POST -> {
                    val rawParams: Map<String, Any?> = configModel.params ?: emptyMap()
                    val paramsMap1: Map<String, Map<String, Any?>> = map ?: emptyMap()
                    val actualJsonParamsKeys: List<String> = toJson ?: emptyList()
                    // 此处一定会将参数处理到两个位置：URL 和 Body；
                    // 对于真实携带 params 的请求，处理后的值放在 URL 中，请求体中为空 json {}
                    // 对于真实携带 data 的请求，处理后的值放在 请求体 中，请求 URL 中为空字符串 ""
                    processParams(
                        rawParams,
                        actualJsonParamsKeys,
                        paramsMap1,
                        paramsMap,
                        paramsStringBuilder,
                        uri
                    )
                    // POST body fields come from the data section, resolved with the same
                    // expression rules as params.
                    val rawPayload: Map<String, Any?> = configModel.data ?: emptyMap() // 配置中，利用表达式，获取真正的动态数据
                    // Null when no Content-Type was configured; buildPayload then falls back to
                    // JSON.
                    val contentType = headerBuilder.get("Content-Type") // 从 headers 中获取 contentType，据此构建 HttpBody

                    val actualJsonDataKeys: List<String> = toJson ?: emptyList() // 需要被转为 json 的 key
                    val payloadMap: Map<String, Map<String, Any?>> = map ?: emptyMap() // 表达式解析时需要

                    // Native extra data is merged only into the sent payload, not into the
                    // recorded data, because buildPayload returns the unmerged body as its second
                    // value.
                    val extraData =
                        if (configModel.needNativeData) FusionEngine.getBusinessAgent().extraParamToData else null

                    // first is the HttpBody that is sent; second is the resolved data without
                    // extras, which is recorded as "data".
                    val pair = buildPayload(contentType, rawPayload, actualJsonDataKeys, payloadMap, uri, extraData)
                    httpBody = pair.first
                    data = pair.second
                }
                // UNKNOWN was already skipped above; the branch exists because the when must cover
                // every enum value.
                METHOD.UNKNOWN -> {
                    trackWarningWithParams("未知method类型", mapOf("method" to configModel.method))
                    return@forEachIndexed
                }
            }

            // 为每个当前页面要发起的请求，配置该次请求的超时时间
            val client = (RpcServiceFactory(ctx).getRpcClient(scheme.type) as HttpRpcClient)
                .newBuilder()
                .setReadTimeout(timeout.toLong())
                .setConnectTimeout(timeout.toLong())
                .build()

            val url = "$finalUrl$paramsStringBuilder"
            // Parsed back so that the API host and path, not the page's, become the storage keys
            // used below.
            val uri1 = Uri.parse(url)
            val headers1 = mutableListOf<HttpHeader>()
            val builtHeaders = headerBuilder.build()
            // Copies each header name and its value into the HttpHeader list the RPC request
            // expects.
            builtHeaders.names().forEach {
                val headerKey = it
                val headerValue = builtHeaders.get(it)
                headers1.add(SimpleHttpHeader(headerKey, headerValue))
            }

            // 创建请求，Header、Url、RequestBody 等均在此处设置
            headers1.add(SimpleHttpHeader("isH5PreRequest", "isH5PreRequest"))
            // The request carries the isH5PreRequest marker header in addition to the configured
            // headers.
            val builder = HttpRpcRequest.Builder()
                .setUrl(url)
                .addHeaders(headers1)

            when (method) {
                METHOD.GET -> {
                    builder.get()
                }
                METHOD.POST -> {
                    builder.post(httpBody!!)
                }
                METHOD.UNKNOWN -> {
                    trackWarningWithParams("未知method类型", mapOf("method" to configModel.method))
                    return@forEachIndexed
                }
            }

            // 创建预请求
            val request = builder.build()

            // 给 requests 变量赋值，用于下方进行 H5 和 Native 的预请求时的参数校验
            val allRequests: MutableMap<String, MutableMap<String, Any?>> = requests.getOrPut("${uri1.host}#${method.type}") {
                mutableMapOf()
            }
            // Keyed by API host and then path, with no method in the key, unlike requests and
            // responses; the !! assumes the built URL has a host.
            val pagePreRequestExtraConfig: MutableMap<String, MutableMap<String, Any?>> = pageExtraConfigs.getOrPut(uri1.host!!) {
                mutableMapOf()
            }

            val pass2NativeHeaders: MutableMap<String, String> = mutableMapOf()
            // The cookie is dropped so the recorded headers match what H5 sends. The request was
            // already built from the earlier snapshot, so the outgoing request still includes the
            // cookie.
            val headers2 = headerBuilder.removeAll("cookie").build()
            for (i in 0 until headers2.size()) {
                pass2NativeHeaders[headers2.name(i)] = headers2.value(i)
            }

            val pass2NativeRequestBody = mapOf<String, Any?>().toMutableMap()
            // For GET, data is null and the recorded data map stays empty.
            data?.let { pass2NativeRequestBody.putAll(it.toMap()) }

            // 将 response 记录本地置空
            responses["${uri1.host}#${method.type}"]?.let { it[uri1.path!!] = null }
            // A repeat pre-request resets state: the previous response slot is nulled and any
            // earlier failure is cleared, so hasResponse and getIsFailed both read false until the
            // new result arrives.
            failedRequests.remove("${uri1.host}#${uri1.path}#${method.type}")

            // 记录接口 request body
            val body: MutableMap<String, Any?> = mutableMapOf(
                "cookie" to cookieMap,                // cookie
                "data" to pass2NativeRequestBody,    // data
                "headers" to pass2NativeHeaders,    // headers
                "method" to method.type.lowercase(Locale.getDefault()),   // 请求方法
                "params" to paramsMap                  // params
            )

            trackNormalWithParams("开始预请求", body, false)
            // getIsRequestBodyIdentical and onSuccess compare this map with H5's body using map
            // equality. H5 must therefore send the same keys and value types: cookie, data,
            // headers, a lower-case method such as "post", and params.
            allRequests[uri1.path!!] = body
            // 将 extra config 配置放进全局变量中，待需要时从中获取
            if (configModel.needNativeData) {
                // The native data is read again from the business agent, so H5 can fetch exactly
                // what was merged into this POST body through getPageExtraConfig.
                val preRequestExtraConfig = mutableMapOf<String, Any?>(
                    "nativeData" to FusionEngine.getBusinessAgent().extraParamToData,  // 页面需要 native 提供给 h5 的原生 data 数据
                )
                // 记录配置
                pagePreRequestExtraConfig[uri1.path!!] = preRequestExtraConfig
            }

            // The outer coroutine only enqueues the call. Each callback starts its own main-thread
            // coroutine, and all of these jobs are kept in asyncJobs so dispose can cancel them.
            val job = CoroutineScope(Dispatchers.IO).launch {
                val httpRpc: HttpRpc = client.newRpc(request).apply {
                    enqueue(object : HttpRpc.Callback {
                        // The API host and path are captured once and used as the keys in
                        // responses, failedRequests and jsCallbacks.
                        private val host = uri1.host!!
                        private val path = uri1.path!!
                        override fun onFailure(request: HttpRpcRequest?, e: IOException) {
                            // On failure, the response slot is set to null and the key is added to
                            // failedRequests, so getIsFailed turns true. A waiting H5 callback
                            // receives FAILED with the IOException message and "{}" data, then is
                            // removed so it fires only once.
                            CoroutineScope(Dispatchers.Main).launch {
                                if (debugDelayTime != null) delay((debugDelayTime * 1000).toLong())
                                responses.getOrPut("$host#${method.type}") { mutableMapOf() }[path] = null
                                failedRequests.add("$host#$path#${method.type}")
                                jsCallbacks["$host#$path#${method.type}"]?.run {
                                        first.onCallBack(putResult(
                                            JSONObject(),
                                            GlobalFKNetPreRequestModule.ErrorCode.FAILED,
                                            "请求失败: ${e.message}",
                                            "{}"
                                        ))
                                }
                                jsCallbacks.remove("$host#$path#${method.type}")
                            }.also { it ->
                                synchronized(asyncJobs) { asyncJobs.add(it) }
                            }
                        }

                        override fun onSuccess(response: HttpRpcResponse) {
                            // The whole body is read on the callback thread before switching
                            // coroutines. appendLine adds "\n" after every line, so the stored
                            // text ends with a newline even if the server's did not.
                            var readError: Exception? = null
                            val responseBody = try {
                                BufferedReader(InputStreamReader(response.entity.content)).use { bufferedReader ->
                                    val content = StringBuilder()
                                    var line: String? = bufferedReader.readLine()
                                    while (line != null) {
                                        content.appendLine(line)
                                        line = bufferedReader.readLine()
                                    }
                                    content.toString()
                                }
                            } catch (e: Exception) {
                                readError = e
                                null
                            }

                            CoroutineScope(Dispatchers.Main).launch {
                                if (debugDelayTime != null) delay((debugDelayTime * 1000).toLong())
                                // The slot for this host and method is created if dispose cleared
                                // it, so late results are still stored.
                                val h5Response = responses.getOrPut("$host#${method.type}") { mutableMapOf() }
                                // 获取响应内容
                                val string = withContext(Dispatchers.Main) {
                                    // The read text is used as the response string; on an
                                    // exception the failure is recorded and the waiting callback
                                    // is notified as in onFailure.
                                    try {
                                        responseBody ?: throw readError!!
                                    } catch (e: Exception) {
                                        logExceptionWithDesc("onResponse", "获取responseBody失败", e)
                                        failedRequests.add("$host#$path#${method.type}")
                                        jsCallbacks["$host#$path#${method.type}"]?.run {
                                            first.onCallBack(putResult(
                                                JSONObject(),
                                                GlobalFKNetPreRequestModule.ErrorCode.FAILED,
                                                "api 请求失败: responseBody 获取失败",
                                                "{}"
                                            ))
                                        }
                                        jsCallbacks.remove("$host#$path#${method.type}")
                                        return@withContext null
                                    }
                                }
                                // Stored before the callback runs, so getResponseString inside the
                                // success payload already sees this response.
                                h5Response[path] = string
                                // Applies only when H5 registered a callback before the response
                                // arrived. errno is SUCCESS in every branch, and the status field
                                // tells the cases apart. A response that is not a JSON object
                                // makes JSONObject throw, which leads to the FAILED branch.
                                jsCallbacks["$host#$path#${method.type}"]?.run {
                                    first.onCallBack(
                                        try {
                                            // Compares the recorded request with the body H5 sent
                                            // when it registered. On a mismatch, H5 gets
                                            // NOT_REQUESTING and an empty response, so it can
                                            // issue its own request.
                                            if (requests["$host#${method.type}"]?.get(path) == second) {
                                                putResult(
                                                    JSONObject(),
                                                    GlobalFKNetPreRequestModule.ErrorCode.SUCCESS,
                                                    "api 请求成功",
                                                    putRequestDetails(
                                                        JSONObject(),
                                                        JSONObject(
                                                            getRequest(
                                                                method.type,
                                                                host,
                                                                path
                                                            ) ?: mutableMapOf<String, Any?>()
                                                        ),
                                                        currentEnv.stringValue,
                                                        RequestStatus.SUCCESS.intValue,
                                                        JSONObject(getResponseString(method.type, host, path) ?: "{}")
                                                    )
                                                )
                                            } else {
                                                putResult(
                                                    JSONObject(),
                                                    GlobalFKNetPreRequestModule.ErrorCode.SUCCESS,
                                                    "H5 与 native 的 requestBody 不匹配",
                                                    putRequestDetails(
                                                        JSONObject(),
                                                        JSONObject(
                                                            getRequest(
                                                                method.type,
                                                                host,
                                                                path
                                                            ) ?: mutableMapOf<String, Any?>()
                                                        ),
                                                        currentEnv.stringValue,
                                                        RequestStatus.NOT_REQUESTING.intValue,
                                                        JSONObject("{}")
                                                    )
                                                ).also {
                                                    trackWarning2("requestBody不匹配")
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // Reached when building the result throws, for example
                                            // on a non-object response; H5 receives status FAILED
                                            // with the request details.
                                            putResult(
                                                JSONObject(),
                                                GlobalFKNetPreRequestModule.ErrorCode.SUCCESS,
                                                "端侧类型转换失败",
                                                putRequestDetails(
                                                    JSONObject(),
                                                    JSONObject(
                                                        getRequest(method.type, host, path)
                                                            ?: mutableMapOf<String, Any?>()
                                                    ),
                                                    currentEnv.stringValue,
                                                    RequestStatus.FAILED.intValue,
                                                    JSONObject()
                                                )
                                            ).also {
                                                logExceptionWithDesc(
                                                    "doPreRequest",
                                                    "请求成功后端侧类型转换失败",
                                                    e
                                                )
                                            }
                                        }
                                    )
                                }
                                // Removing the callback means it is delivered once. Callbacks
                                // registered after this point are not fired here, so callers must
                                // check hasResponse first.
                                jsCallbacks.remove("$host#$path#${method.type}")

                            }.also { it ->
                                synchronized(asyncJobs) { asyncJobs.add(it) }
                            }
                        }
                    })
                }
            }

            // Tracked so dispose can cancel the enqueueing coroutine.
            synchronized(asyncJobs) { asyncJobs.add(job) }
        }
    }

    /**
     * @param rawParamsValue    原始的 params
     * @param toJsonList        需要被转为 json 的 key
     * @param valueMap          表达式解析时需要
     * @param paramsStringBuilder   将处理后的参数拼接至该 sb 内，方便外部直接使用
     */
    private fun processParams(
        rawParamsValue: Map<String, Any?>,
        toJsonList: List<String>,
        valueMap: Map<String, Map<String, Any?>>,
        outerMap: MutableMap<Any?, Any?>, // 外层的 Map，需要保存当前请求的参数
        paramsStringBuilder: StringBuilder,
        uri: Uri
    ) {
        // Values are resolved with the same expression rules as headers. A "?" is added once when
        // the resolved map is non-empty, and index 0 decides whether "&" precedes each pair. For
        // example, {a:1, b:{x:2}} with toJson [b] gives ?a=1&b={"x":2}.
        val resolvedParamValues = resolveValues(rawParamsValue, uri, valueMap)
        // url 存在参数才添加 "?"；若存在 json 类型的参数时，添加 json: 参数名 = json字符串 这样的方式
        if (resolvedParamValues.isNotEmpty()) {
            paramsStringBuilder.append("?")
        }
        resolvedParamValues.entries.forEachIndexed { index, (key, value) ->
            if (toJsonList.contains(key) && value is Map<*, *>) {
                try {
                    val json = JSONObject(value)
                    outerMap[key] = json.toString()
                    if (index == 0) {
                        paramsStringBuilder.append("$key=$json")
                    } else {
                        paramsStringBuilder.append("&$key=$json")
                    }
                } catch (e: Exception) {
                    logException("processParams", e)
                }
            } else if (key is String) {
                // The recorded params hold "" in place of null, so H5 must send "" for unresolved
                // params to match.
                outerMap[key] = value ?: ""
                // Separators in the value are escaped so it stays one parameter; "%" and "+" are
                // kept, as token, ticket and "encode" values arrive URL-encoded already.
                val queryValue = Uri.encode("${value ?: ""}", "%+")
                if (index == 0) {
                    paramsStringBuilder.append("$key=$queryValue")
                } else {
                    paramsStringBuilder.append("&$key=$queryValue")
                }
            }
        }
    }

    /**
     * 构建请求 BODY
     * @param contentType   headers 中的 Content-Type 内容，默认为 application/json，若未传，则使用默认值
     * @param rawPayloadValue   配置中的， data 的数据内容
     * @param toJsonList    需要被转为 json 的 key
     * @param valueMap   表达式解析时需要  **主要为 map 表达式中的 h5 传过来的参数**
     */
    private fun buildPayload(
        contentType: String?,
        rawPayloadValue: Map<String, Any?>,
        toJsonList: List<String>,
        valueMap: Map<String, Map<String, Any?>>,
        uri: Uri,
        extraData: Map<String, Any?>? = null
    ): Pair<HttpBody, JSONObject> {
        // Holds the resolved data. Map values listed in toJsonList become JSON strings, and null
        // values are left out.
        val body = JSONObject()
        resolveValues(rawPayloadValue, uri, valueMap).forEach { (key, value) ->
            // 若该 key 需要转为 json，将内部数据转为 json string 类型
            if (toJsonList.contains(key) && value is Map<*, *>) {
                try {
                    body.put(key.toString(), JSONObject(value).toString())
                } catch (e: Exception) {
                    logException("processPayload", e)
                }
            } else {
                value?.run {
                    if (this is String && this.length > 0) {
                        body.put(key.toString(), this)
                    } else {
                        body.put(key.toString(), this)
                    }
                }
            }
        }

        // A copy, so extraData reaches only the sent payload while the returned body, which
        // doPreRequest records, stays unchanged.
        val pass2NativeData = JSONObject(body.toString())

        extraData?.forEach { pass2NativeData.put(it.key, it.value) }

        // 默认为 application/json; charset=utf-8
        val type = contentType ?: "application/json; charset=utf-8"
        // Form encoding URL-encodes every key and value as UTF-8 and joins them with &, so {a:"x
        // y", b:2} gives a=x+y&b=2.
        val data = if (type.contains("application/x-www-form-urlencoded", ignoreCase = true)) {
            val formBody = StringBuilder()
            pass2NativeData.keys().forEach { key ->
                val value = pass2NativeData.get(key)
                if (formBody.isNotEmpty()) formBody.append("&")
                formBody.append(URLEncoder.encode(key, "UTF-8"))
                formBody.append("=")
                formBody.append(URLEncoder.encode(value?.toString() ?: "", "UTF-8"))
            }
            // 保留原始字符集声明，仅当缺失时兜底 UTF-8
            val normalizedType = if (!type.contains("charset")) "$type; charset=utf-8" else type
            // The Content-Type keeps any charset it declares and gets "; charset=utf-8" only when
            // it has none.
            Pair(HttpBody.newInstance(MimeType.parse(normalizedType), formBody.toString()), body)
        } else if (type.contains("application/json", ignoreCase = true)) {
            val normalizedType = if (!type.contains("charset")) "$type; charset=utf-8" else type
            // "application/json" is sent as "application/json; charset=utf-8" with the merged JSON
            // text.
            Pair(HttpBody.newInstance(MimeType.parse(normalizedType), pass2NativeData.toString()), body)
        } else {
            // 其它类型（如 application/xml、text/plain 或未知类型）统一按 JSON 兜底
            val normalizedType = if (!type.contains("charset")) "$type; charset=utf-8" else type
            // Any other Content-Type keeps its declared type but still carries the JSON text as
            // the body.
            Pair(HttpBody.newInstance(MimeType.parse(normalizedType), pass2NativeData.toString()), body)
        }

        return data
    }

    /**
     * 判断某个接口是否预请求失败
     */
    fun getIsFailed(method: String, host: String, url: String): Boolean {
        // Matches the key exactly after upper-casing the method, so ("get", "a.com", "/api")
        // checks "a.com#/api#GET"; url here is the API path.
        val failed = failedRequests.any {
            it == "$host#$url#${method.uppercase()}"
        }

        return failed
    }

    /**
     * 判断传过来的 requestBody 与 native 记录的请求是否相同
     */
    fun getIsRequestBodyIdentical(method: String, host: String, path: String, h5RequestBody: Map<String, Any?>): Boolean {
        // Uses structural map equality, so types matter: an Int 1 from H5 does not equal a Double
        // 1.0 recorded here. The result is false when nothing was recorded and H5 sends a
        // non-empty map.
        val nativePreRequestBody = requests["$host#${method.uppercase()}"]?.get(path)
        return h5RequestBody == nativePreRequestBody
    }

    /**
     * 获取该 path 对应的页面的额外配置
     */
    fun getPageExtraConfig(host: String, url: String): Map<String, Any?>? {
        // Null unless the last pre-request for this host and path had needNativeData set.
        return pageExtraConfigs[host]?.get(url)
    }

    /**
     * 根据方式和域名，获取对应的请求
     */
    fun getRequest(method: String, host: String, url: String): Map<String, Any?>? {
        // url is the API path, and the method is upper-cased to match the keys written in
        // doPreRequest.
        return requests["$host#${method.uppercase()}"]?.get(url)
    }

    /**
     * 根据方式和域名，获取对应的接口返回结果
     */
    fun getResponseString(method: String, host: String, url: String): String? {
        try {
            // Null while the request is pending, after a failure, or when it was never requested.
            return responses["$host#${method.uppercase()}"]?.get(url)
        } catch (e: Exception) {
            logException("getResponseString", e)
            return null
        }
    }

    /**
     * 记录 Webview 获取某个接口预请求数据的 callback，当接口返回时进行执行
     */
    fun getResultAsync4Bridge(
        method: String,
        host: String,
        url: String,
        callback: CallbackFunction,
        h5RequestBody: Map<String, Any?>
    ) {
        // One callback per host, path and method; a second registration replaces the first. It
        // fires only when a later result arrives, not for a response that is already stored.
        jsCallbacks["$host#$url#${method.uppercase()}"] = Pair(callback, h5RequestBody)
    }

    /**
     * 遍历静态配置中的键值对，递归解析值
     *
     * @param map 当前要解析的 map
     * @param uri 当前页面的 uri
     * @param valueMap 当前页面传过来的 map 类型的值
     * @return 解析后的 map，与静态配置相同结构
     */
    private fun resolveValues(
        map: Map<*, *>,
        uri: Uri,
        valueMap: Map<String, Map<String, Any?>>
    ): Map<*, *> {
        // Keeps the config keys. String values are evaluated as DSL, nested maps are resolved
        // recursively, null config values become "", and numbers, booleans and lists pass through
        // unchanged.
        return map.mapValues { (_, value) ->
            when (value) {
                is String -> {
                    evaluateDsl(value, uri, valueMap)
                }
                is Map<*, *> -> resolveValues(value, uri, valueMap)
                null -> ""
                else -> value
            }
        }
    }

    /**
     * 判断请求的时候，是否有该请求的返回
     */
    fun hasResponse(method: String, host: String, url: String): Boolean {
        // True only when a non-null response is stored, which tells a completed request apart from
        // pending or failed ones, whose slots hold null.
        return responses["$host#${method.uppercase()}"]?.containsKey(url) == true && responses["$host#${method.uppercase()}"]!![url] != null
    }

    private fun putResult(
        json: JSONObject,
        errno: GlobalFKNetPreRequestModule.ErrorCode? = null,
        errmsg: String? = null,
        data: Any? = null
    ): JSONObject {
        // Each field is written only when given, so callers can leave out errno, errmsg or data.
        errno?.run { json.put("errno", errno.code) }
        errmsg?.run { json.put("errmsg", errmsg) }
        data?.run { json.put("data", data) }
        return json
    }

    /**
     * 根据当前编译环境（debug 或者生产），获得配置
     */
    fun initMgr() {
        // Runs at most once per process after success; a disabled feature or toggle returns before
        // initialized is set.
        if (!isFeatureEnabled()) return
        if (initialized) return
        val businessAgent = FusionEngine.getBusinessAgent()
        val toggleName: String?
        if (Util.isApkDebug(ctx)) {
            Companion.currentEnv = RequestEnv.DEBUG
            toggleName = businessAgent.debugApiPreRequestApolloName
        } else {
            Companion.currentEnv = RequestEnv.ONLINE
            toggleName = businessAgent.onlineApiPreRequestApolloName
        }

        val toggle: IToggle? = Apollo.getToggle(toggleName)
        // The toggle must exist, carry the expected name and be allowed; otherwise no pages load
        // and the next call tries again.
        if (toggle == null || toggleName != toggle.name || !toggle.allow()) {
            return
        }
        // pre_request_keys lists further toggle names separated by commas. The request_config of
        // each allowed one is parsed and merged into pages, and later toggles overwrite earlier
        // ones for the same page regex.
        val protoValue = toggle.experiment.getStringParam("pre_request_keys", "")
        protoValue.split(",").forEach {
            val toggle1 = Apollo.getToggle(it.trim())
            if (toggle1.allow()) {
                val protoValue1 = toggle1.experiment.getStringParam("request_config", "")
                if (protoValue1.isNotEmpty()) pages.putAll(parseApolloProto2Pages(protoValue1))
            }
        }
        // Set even when no page config loaded, so later calls do not reread the toggles.
        initialized = true
    }

    /**
     * 是否开启预请求
     */
    fun isFeatureEnabled(): Boolean {
        // Asked of the business agent on each call, so the result can change at runtime.
        return FusionEngine.getBusinessAgent().useH5ApiPreRequest()
    }

    private fun putRequestDetails(
        json: JSONObject,
        requestBody: JSONObject? = null,
        env: String? = null,
        status: Int? = null,
        response: JSONObject? = null
    ): JSONObject {
        // Each detail is written only when non-null, in the shape H5 reads under data.
        requestBody?.run { json.put("requestBody", this) }
        env?.run { json.put("env", this) }
        status?.run { json.put("status", this) }
        response?.run { json.put("response", this) }
        return json
    }

    /**
     * 用可请求页面的正则匹配当前要访问的页面 URL，返回第一个匹配页面的请求列表
     */
    fun matchUrlAndGetRequests(currentUrl: String): List<RequestModel> {
        // Every page key is compiled as a regex and must match the whole host+path. The first
        // matching key in insertion order wins, so with "a\\.com/.*" and "a\\.com/p/.*" both
        // matching a.com/p/x, whichever was loaded first supplies the requests.
        val mutableList = mutableListOf<String>()
        pages.keys.forEach {
            if (it.toRegex().matches(currentUrl)) {
                mutableList.add(it)
            }
        }
        return if (mutableList.isNotEmpty()) pages[mutableList[0]]!!
        else listOf()
    }
}

const val TAG = "PreRequestManager"
const val REQUEST_CONFIG = "request_config"
const val VERSION = "1.0.0"

/**
 * 上报异常信息和trace
 */
fun logException(methodName: String, e: Exception) {
    Lambo.get("").trackError(
        "", mapOf(
            "" to "ApiPreRequestManager",
            "" to methodName,
            "exception" to e.toString(),
            "exceptionMsg" to (e.message ?: ""),
            "trace" to e.stackTrace
        )
    )
}

fun logExceptionWithDesc(methodName: String, desc: String, e: Exception) {
    Lambo.get("").trackError(
        "", desc, mapOf(
            "" to "ApiPreRequestManager",
            "" to methodName,
            "exception" to e.toString(),
            "exceptionMsg" to (e.message ?: ""),
            "trace" to e.stackTrace
        )
    )
}

fun trackNormal2(traceName: String) {
    Lambo.get("").trackNormal(traceName)
}

fun trackNormalWithParams(traceName: String, params: Map<String, Any?>, printLog: Boolean = true) {
    Lambo.get("").trackNormal(traceName, params)
}

fun trackWarning2(traceName: String) {
    Lambo.get("").trackWarning(traceName)
}

fun trackWarningWithParams(traceName: String, params: Map<String, Any?>) {
    Lambo.get("").trackWarning(traceName, params)
}

fun trackInfoWithParams(traceName: String, params: Map<String, Any?>) {
    Lambo.get("").trackNormal(traceName, params)
}

/**
 * The engine's one pre-request manager, made on first use with the engine's context.
 */
fun FusionEngine.getApiPreRequestManager(): ApiPreRequestManager =
    preRequestManager ?: synchronized(FusionEngine) {
        preRequestManager ?: ApiPreRequestManager(
            getContext() ?: throw IllegalStateException("FusionEngine has no context yet")
        ).also { preRequestManager = it }
    }

@Volatile
private var preRequestManager: ApiPreRequestManager? = null
