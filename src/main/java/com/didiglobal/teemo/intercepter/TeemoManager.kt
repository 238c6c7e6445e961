/*
 * Runs configured checks on a finished call away from the caller's thread and hands the findings
 * to TrackManager.track. doCheck posts one task to a handler on a private HandlerThread, and that
 * task runs runChecks and then reset for each PathConfig in order. runChecks first lets
 * checkResponse read the error number and message and test response values. It then tests request
 * body and query values, works out lamboInfo and reports. The result fields, track items and extra
 * attributes are scratch state shared on the singleton. They stay consistent only while checks run
 * one at a time, as they do when posted through doCheck, and reset must follow each report.
 */
package com.didiglobal.teemo.intercepter

import android.os.Handler
import android.os.HandlerThread

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse
import com.didiglobal.teemo.model.NetConfigData
import com.didiglobal.teemo.model.NetTrackData
import com.didiglobal.teemo.model.PathConfig
import com.didiglobal.teemo.model.Regx
import com.didiglobal.teemo.track.TrackManager
import com.didiglobal.teemo.util.FindAndGetUtils
import com.didiglobal.teemo.util.RegUtils

import org.json.JSONException
import org.json.JSONObject

class TeemoManager {
    companion object {
        const val TYPE_GATE_WAY = 2
        const val TYPE_BFF = 1
        const val TYPE_API = 3
        /**
         * Created on first access under a lock; creating it starts the worker thread.
         */
        val instance: TeemoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TeemoManager()
        }

        /**
         * Calling reset after every config keeps one config's error fields, items and attributes
         * out of the next config's report.
         */
        private fun dispatchChecks(
            netCheckers: List<PathConfig>,
            manager: TeemoManager,
            @CheckType type: Int,
            traceId: String?,
            request: HttpRpcRequest?,
            response: HttpRpcResponse?,
            requestData: String?,
            responseData: String?
        ) {
            netCheckers.forEach {
                //根据对应规则检查
                manager.runChecks(it.config, it.urlFlag, it.bffKeyPath, type, traceId, request, response, requestData, responseData)
                //打印上报完成后清除临时变量
                manager.reset()
            }
        }
    }

    /**
     * Marker annotation for parameters that carry TYPE_BFF, TYPE_GATE_WAY or TYPE_API.
     */
    annotation class CheckType

    private val workThread: HandlerThread = HandlerThread("TeemoManager")
    /**
     * Values keyed by Regx name, collected from request and response rules whose useAsExtraAttr is
     * 1.
     */
    private val extraAttrs: MutableMap<String, Any?> = HashMap()
    /**
     * Failed or missing values gathered for the current config and passed to track.
     */
    private val mTrackItems: MutableList<NetTrackData> = ArrayList()

    //检查结果脏数据
    private var errNo: String? = null
    private var errMsg: String? = null
    private var lamboInfo: String? = null
    private var handler: Handler? = null

    /**
     * If the looper is null, the handler stays null and doCheck drops its work.
     */
    init {
        workThread.start()
        workThread.looper?.let {
            handler = Handler(it)
        }
    }

    fun addTrackItem(name: String?, keyPath: String?, keyValue: Any?) {
        mTrackItems.add(NetTrackData(name, keyPath, keyValue))
    }

    /**
     * For each rule, looks up the keyPath in the request data. A missing value is tracked only
     * when the rule has a regex, and a present value is tracked, in its string form, only when it
     * fails that regex. A null requestData or rule list does nothing. The result is always false,
     * and runChecks ignores it.
     */
    fun checkRequestBody(requestData: String?, requestBodyRegex: List<Regx>?, urlFlag: String?): Boolean {
        if (requestData != null && requestBodyRegex != null) {
            requestBodyRegex.forEach { body ->
                val value: Any? = FindAndGetUtils.findValueByPath(body.keyPath, requestData, urlFlag)
                if (value == null) {
                    if (!body.regex.isNullOrEmpty()) {
                        addTrackItem(body.name, body.keyPath, null)
                    }
                } else {
                    if (!body.regex.isNullOrEmpty()) {
                        if (RegUtils.regMatch(value.toString(), body.regex)) {
                        } else {
                            addTrackItem(body.name, body.keyPath, value.toString())
                        }
                    }
                }
                // The value is stored even when the lookup found nothing.
                body.useAsExtraAttr?.let {
                    if (it == 1) {
                        if (!body.name.isNullOrEmpty()) {
                            extraAttrs[body.name] = value
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Uses the first occurrence of keyPath followed by "=" at the start or after "&" or "?", and skips the "=".
     * For example, "a=1&b=22" gives "22" for "b" and "1" for "a". Tracking and extraAttrs follow
     * checkRequestBody. Always returns false.
     */
    fun checkRequestQuery(url: String, requestQueryRegex: List<Regx>?): Boolean {
        requestQueryRegex?.let {
            it.forEach { query ->
                if (query.keyPath == null) return@forEach
                val value = query.keyPath?.let { keyPath ->
                    val start = FindAndGetUtils.indexOfQueryKey(url, keyPath)
                    if (start >= 0) {
                        val url2 = url.substring(start)
                        // Searching for "&" from keyPath.length + 1 skips the key and the "=".
                        // Example: for key "b" in "a=1&b=22&c=3", url2 is "b=22&c=3", end is 4 and
                        // the value is substring(2, 4) = "22".
                        val end = url2.indexOf("&", keyPath.length + 1)
                        if (end >= 0) {
                            val findUrlValue = url2.substring(keyPath.length + 1, end)
                            if (!query.regex.isNullOrEmpty()) {
                                if (RegUtils.regMatch(findUrlValue, query.regex)) {
                                } else {
                                    addTrackItem(query.name, query.keyPath, findUrlValue)
                                }
                            }
                            return@let findUrlValue
                        } else {
                            // With no later "&", the value runs to the end of the string.
                            val findUrlValue = url2.substring(keyPath.length + 1)
                            if (!query.regex.isNullOrEmpty()) {
                                if (RegUtils.regMatch(findUrlValue, query.regex)) {
                                } else {
                                    addTrackItem(query.name, query.keyPath, findUrlValue)
                                }
                            }
                            return@let findUrlValue
                        }
                    } else {
                        // A missing key is tracked only when the rule has a regex.
                        if (!query.regex.isNullOrEmpty()) {
                            addTrackItem(query.name, query.keyPath, null)
                        }
                        return@let null
                    }
                }

                query.useAsExtraAttr?.let { useAsExtraAttr ->
                    if (useAsExtraAttr == 1) {
                        if (!query.name.isNullOrEmpty()) {
                            extraAttrs[query.name] = value
                        }
                    }
                }
            }
        }
        return false
    }

    fun doCheck(
        netCheckers: List<PathConfig>,
        @CheckType type: Int,
        traceId: String?,
        request: HttpRpcRequest?,
        response: HttpRpcResponse?,
        requestData: String?,
        responseData: String?
    ) {
        // Returns at once. The captured request, response and texts are read later on the worker
        // thread.
        handler?.post {
            dispatchChecks(netCheckers, this, type, traceId, request, response, requestData, responseData)
        }
    }

    /**
     * Parses the body as JSON (null if it is not JSON), then sets errNo and errMsg from it
     * according to type and config. Gateway calls count as successful whatever errNo is; other
     * types count as successful only with errNo "0". Returns false only when no errNo was found
     * and bffPath contains "xEngine.", which makes runChecks skip the report. Every other case
     * returns true, so a call with errNo "5" is still reported, just without value checks.
     */
    fun checkResponse(@CheckType type: Int, responseData: String?, config: NetConfigData, urlFlag: String?, bffPath: String?): Boolean {
        val json: JSONObject? = try {
            JSONObject(responseData)
        } catch (e: JSONException) {
            null
        }
        errNo = FindAndGetUtils.getErrNo(type, urlFlag, config, json)
        errMsg = FindAndGetUtils.getErrMsg(type, urlFlag, config, json)
        //本地网关不成功不上报
        val isInterIntercept = bffPath != null && bffPath.contains("xEngine.")

        val isSuccess = type == TYPE_GATE_WAY || errNo == "0"

        if (errNo != null && isSuccess) {
            for (body in config.responseRegex ?: emptyList()) {
                // Each rule's failure is caught on its own, so one bad path or regex does not stop
                // the remaining rules.
                try {
                    var value = FindAndGetUtils.findValueByPathForList(body.keyPath, json, urlFlag)
                    // Values are strings here, so an empty string counts as missing.
                    if (value.isNullOrEmpty()) {
                        if (!body.regex.isNullOrEmpty()) {
                            addTrackItem(body.name, body.keyPath, null)
                        }
                    } else {
                        if (!body.regex.isNullOrEmpty()) {
                            if (RegUtils.regMatch(value, body.regex)) {
                            } else {
                                addTrackItem(body.name, body.keyPath, value)
                            }
                        }
                    }
                    body.useAsExtraAttr?.let {
                        if (it == 1) {
                            if (!body.name.isNullOrEmpty()) {
                                extraAttrs[body.name] = value
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        } else if (errNo == null && isInterIntercept) {
            //不是api问题直接不继续检查
            return false
        }
        return true
    }

    /**
     * Clears all per-check scratch state; dispatchChecks calls this after each config.
     */
    fun reset() {
        extraAttrs.clear()
        mTrackItems.clear()
        errNo = null
        errMsg = null
        lamboInfo = null
    }

    fun runChecks(
        config: NetConfigData,
        urlFlag: String?,
        bffPath: String?,
        @CheckType type: Int,
        traceId: String?,
        request: HttpRpcRequest?,
        response: HttpRpcResponse?,
        requestData: String?,
        responseData: String?
    ) {
        // responseProblem starts as true. A missing body or response, or an unsuccessful status,
        // skips checkResponse but still reports. The code stays 0 when there is no body or no
        // response. Only checkResponse returning false suppresses the report.
        var responseProblem = true
        var code = 0
        if (responseData != null && response != null) {
            code = response.status
            if (response.isSuccessful) {
                //根据响应内容来判断
                responseProblem = checkResponse(type, responseData, config, urlFlag, bffPath)
            } else {
                //根据status来判断
            }

        }

        if (responseProblem) {
            //check requestBody
            if (config.requestBodyRegex != null && config.requestBodyRegex.isNotEmpty()) {
                checkRequestBody(requestData, config.requestBodyRegex, urlFlag)
            }

            // Query rules are applied to the request data text, and only when that text is
            // non-empty.
            if (!requestData.isNullOrEmpty()) {
                //check requestUrl
                if (config.requestQueryRegex != null && config.requestQueryRegex.isNotEmpty()) {
                    checkRequestQuery(requestData, config.requestQueryRegex)
                }
            }

            // BFF calls read lamboInfo from the request body at config.lamboInfoPath. Other types
            // parse it from the request data as a query.
            lamboInfo = if (type == TYPE_BFF) {
                FindAndGetUtils.getLamboInfoFromBody(requestData, urlFlag, config.lamboInfoPath)
            } else {
                if (!requestData.isNullOrEmpty()) {
                    FindAndGetUtils.getLamboInfoFromQuery(requestData)
                } else {
                    null
                }
            }

            // Reports the status code, ids, error fields and body, together with the attributes
            // and items collected for this config.
            TrackManager.track(code, lamboInfo, bffPath, traceId, errNo, errMsg, responseData, extraAttrs, mTrackItems)
        }
    }
}
