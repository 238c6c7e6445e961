/*
 * Intercepts every OkHttp call for the cashier. It adds a "hintContent" header built from the init
 * config's language, locale and city id, then proceeds with the call. After the call it stores any
 * product id header in CashierOmegaSDK. For a successful, non-empty text or JSON body, it reads
 * the whole body and pulls out the business error code and message. It passes them to error
 * collection and optional event tracking, then returns a response rebuilt from the read content.
 * Failed or empty responses are reported with the HTTP status code instead. Tracking is gated by
 * toggles cached in the companion object and shared by all instances.
 */
package com.didi.global.fintech.cashier.network

import android.net.Uri
import android.text.TextUtils

import com.didi.global.fintech.cashier.base.ut.CashierErrCollectUt
import com.didi.global.fintech.cashier.base.ut.CashierOmegaSDK
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IToggle
import com.didichuxing.foundation.io.Streams

import global.didi.pay.threeds.network.interceptor.CashierInterceptorUtils

import java.io.InputStreamReader

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class CashierInterceptorRabbit : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val initConfig = CashierFacade.getInstance().initConfig
        // The header value is a small JSON object made by string concatenation. With language
        // "en", locale "en-US" and city 1, it reads { "lang": "en", "locale": "en-US",
        // "location_cityid": "1"}.
        var mResponse = chain.proceed(
            request.newBuilder().addHeader(
                "hintContent",
                "{ \"lang\": \"" + initConfig.language + "\", \"locale\": \"" + initConfig.locale + "\", \"location_cityid\": \"" + initConfig.cityId + "\"}"
            ).build()
        )

        // set product_id to cashier omega
        val productId = mResponse?.let {
            // If the header is absent this is null, and the product id kept by CashierOmegaSDK is
            // left as it was.
            it.header("cashier_product_id")
        }
        if (productId != null) {
            CashierOmegaSDK.setProductId(productId)
        }

        val url = request.url.toString()
        // Only the path is kept, without host or query, because the tracking config entries are
        // matched against it.
        val path = Uri.parse(url).path

        val responseBody = mResponse.body
        // A contentLength of -1 (unknown length) passes this check. A successful, non-empty body
        // that is neither text nor JSON goes into neither branch and is returned untouched.
        if (null != responseBody && mResponse.isSuccessful && responseBody.contentLength() != 0L) {
            val contentType = responseBody.contentType()
            if (true == "text".equals(contentType?.type, true) || true == "json".equals(
                    contentType?.subtype,
                    true
                )
            ) {
                // Reading the stream consumes the body, which is why the response is rebuilt from
                // content before it is returned.
                val content = Streams.readFully(InputStreamReader(responseBody.byteStream(), contentType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8))!!
                // Holds the top-level errno and errmsg; both entries are null when the body is not
                // a JSON object.
                var errnoAndMsg = getErrorNoAndMsg(content)
                if (isNetworkTrackEffect) trackResponseEventIfNeed(path, request, mResponse, errnoAndMsg)

                val ext: MutableMap<String, String> = mutableMapOf()
                errnoAndMsg?.get(0)?.let {
                    ext.put("errNo", it)
                }
                errnoAndMsg?.get(1)?.let {
                    ext.put("errMsg", it)
                }

                // An errno of "0" means the call itself succeeded, so a failure code inside the
                // body takes over errNo and errMsg. For example,
                // {"errno":"0","data":{"failed_info":{"code":"1001"}}} records errNo "1001". When
                // no failure object has a code, errNo is replaced by an empty string.
                if (errnoAndMsg[0] == "0") {
                    val failErrnoAndMsg = getFailedInfoErrAndMsg(content)
                    failErrnoAndMsg?.get(0)?.let {
                        ext.put("errNo", it)
                    }
                    failErrnoAndMsg?.get(1)?.let {
                        ext.put("errMsg", it)
                    }
                }

                CashierErrCollectUt.onCollectV2(request, mResponse, ext)
                // The consumed response is replaced by one made from content through
                // CashierInterceptorUtils.newResponse.
                mResponse = CashierInterceptorUtils.newResponse(mResponse, content)
            }
        } else {
            // On this path the HTTP status code stands in for errno, so a 500 reply is tracked as
            // "500" with the message "request failed".
            if (isNetworkTrackEffect) trackResponseEventIfNeed(path, request, mResponse, arrayOf(mResponse.code.toString(), "request failed"))
            //收银台网络错误收集
            CashierErrCollectUt.onCollectV2(request, mResponse)
        }

        return mResponse
    }

    /**
     * Skips tracking when the path or the request URL is empty. It prefers the request stored on
     * the response, and reports errno "-11" when there is no response.
     */
    private fun trackResponseEventIfNeed(path: String?, req: Request?, resp: Response?, errnoAndMsg: Array<String?>?) {
        if (TextUtils.isEmpty(path)) {
            return
        }
        val originalRequest = if (resp != null) resp.request else req
        if (originalRequest == null) {
            return
        }
        val url = originalRequest.url.toString()
        if (TextUtils.isEmpty(url)) {
            return
        }

        fin_tech_wallet_http_req_lite_en(if (resp == null) "-11" else errnoAndMsg?.get(0), errnoAndMsg?.get(1), path, req)
    }

    /**
     * 请求：
     * url，方法名，四个固定参数：errorno ，errormsg，url，pub_type（泛化场景支持）
     * errorno :错误码，errormsg： 错误信息，url：请求url， pub_type:支付方式
     * 上面四个参数固定参数。
     *
     *
     * http 请求后收集指标，开关控制具体收集哪些方法
     * 分割符号：
     * （1）","隔开
     * （2）":"隔开  path:参数名
     */
    private fun fin_tech_wallet_http_req_lite_en(errorno: String?, errormsg: String?, path: String?, request: Request?) {
        // Starts as an empty string, so an entry with only a path and a trailing colon tracks an
        // empty pub_type.
        var payType: String? = ""
        if (path == null) {
            return
        }
        try {
            // The toggle is fetched once and kept in the companion object, and its allow() result
            // is cached at that same first fetch. A null toggle is fetched again on the next call.
            if (trackToggle == null) {
                trackToggle = Apollo.getToggle("ibg_fin_wallet_http_record")
                if (trackToggleAllow == null) {
                    trackToggleAllow = trackToggle?.allow()
                }
            }
            if (trackToggle == null) {
                return
            }
            if (trackToggleAllow != true) {
                return
            }
            // The "url" param is a comma-separated list, where each entry is either an exact path
            // or "path:queryParam". For example, "/a,/b:pay_type" tracks every /a call, and also
            // tracks /b?pay_type=card with pub_type "card".
            val interfaces: String = trackToggle!!.experiment.getParam("url", "")
            if (TextUtils.isEmpty(interfaces)) {
                return
            }
            val split = interfaces.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (interfaceStr in split) {
                if (TextUtils.isEmpty(interfaceStr)) {
                    continue
                }
                // An exact path match sends the event without pub_type.
                if (interfaceStr == path) {
                    val map: MutableMap<String, Any?> = mutableMapOf()
                    map.put("errorno", errorno)
                    map.put("errormsg", errormsg)
                    map.put("url", path)
                    CashierOmegaSDK.trackEvent("fin_tech_wallet_http_req_lite_en", map)
                } else if (interfaceStr.contains(":")) {
                    val controllers = interfaceStr.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (controllers.size <= 0) {
                        continue
                    }
                    if (TextUtils.isEmpty(controllers[0])) {
                        continue
                    }
                    // path == key
                    if (controllers[0] == path) {
                        if (controllers.size >= 2 && !TextUtils.isEmpty(controllers[1])) {
                            // If the request has no such query parameter, pub_type is null.
                            payType = Uri.parse(request?.url.toString()).getQueryParameter(controllers[1])
                        }
                        val map: MutableMap<String, Any?> = mutableMapOf()
                        map.put("errorno", errorno)
                        map.put("errormsg", errormsg)
                        map.put("url", path)
                        map.put("pub_type", payType)
                        CashierOmegaSDK.trackEvent("fin_tech_wallet_http_req_lite_en", map)
                    }
                }
            }
        } catch (t: Throwable) {
            // Any exception while reading the toggle or parsing the config is reported as a single
            // event with errorno "-9999".
            CashierOmegaSDK.trackEvent("fin_tech_wallet_http_req_lite_en", mutableMapOf("errorno" to "-9999"))
        }
    }


    /**
     * Returns [errno, errmsg] from the top-level JSON. A missing key gives "", and optString turns
     * a number such as 0 into "0". A body that does not parse leaves both entries null.
     */
    private fun getErrorNoAndMsg(responseContent: String?): Array<String?> {
        val res: Array<String?> = arrayOfNulls(2)
        try {
            val resObj = JSONObject(responseContent)
            val errnoVal = if (resObj.has("errno")) resObj.optString("errno") else ""
            val errmsgVal = if (resObj.has("errmsg")) resObj.optString("errmsg") else ""
            res[0] = errnoVal
            res[1] = errmsgVal
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return res
    }

    private fun getFailedInfoErrAndMsg(responseContent: String?): Array<String?> {
        val res: Array<String?> = arrayOfNulls(2)
        try {
            val resObj = JSONObject(responseContent)
            // failedDetail.failed_info is checked first, and data.failed_info only when the first
            // gives no code. A missing failedDetail counts as an empty object, but a failedDetail
            // that is not an object returns [null, null] right away.
            val failedDetailJson = if (resObj.has("failedDetail")) resObj.optJSONObject("failedDetail") else JSONObject()
            if (failedDetailJson == null) {
                return res
            }
            val failedInfoJson = (if (failedDetailJson.has("failed_info")) failedDetailJson.optJSONObject("failed_info") else JSONObject()) ?: JSONObject()
            val errnoVal = if (failedInfoJson.has("code")) failedInfoJson.optString("code") else ""
            val errmsgVal =
                if (failedInfoJson.has("message")) failedInfoJson.optString("message") else ""
            res[0] = errnoVal
            res[1] = errmsgVal
            if (errnoVal != "") {
                return res
            }
            val dataJson =
                (if (resObj.has("data")) resObj.optJSONObject("data") else JSONObject()) ?: JSONObject()
            val failedInfoJson2 = (if (dataJson.has("failed_info")) dataJson.optJSONObject(
                "failed_info"
            ) else JSONObject()) ?: JSONObject()
            res[0] = if (failedInfoJson2.has("code")) failedInfoJson2.optString(
                "code"
            ) else ""
            res[1] = if (failedInfoJson2.has("message")) failedInfoJson2.optString(
                "message"
            ) else ""
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return res
    }

    companion object {
        /**
         * Shared by every interceptor instance for the life of the process; set lazily on the
         * first tracked response.
         */
        var trackToggle: IToggle? = null
        var trackToggleAllow: Boolean? = null

        /**
         * 判断是否需要埋点（Apollo 开关）
         */
        val isNetworkTrackEffect: Boolean by lazy {
            // Evaluated once on first use; later changes to this toggle take effect only after the
            // process restarts.
            Apollo.getToggle("cashier_network_track")?.allow() ?: false
        }
    }
}
