package com.didi.global.fintech.cashier.base.ut

import android.net.Uri
import okhttp3.Request
import okhttp3.Response

/**
 * Collects the cashier's failed requests: an HTTP failure, or an answer whose errno is not 0.
 */
object CashierErrCollectUt {

    const val EVENT_NET_ERROR = "fin_cashier_net_error_bt"

    /**
     * ext holds the errNo/errMsg read from the body; without them, the HTTP status decides.
     */
    @JvmStatic
    @JvmOverloads
    fun onCollectV2(request: Request, response: Response, ext: Map<String, String>? = null) {
        val errNo = ext?.get("errNo")
        when {
            !response.isSuccessful -> onCollect(request.url.toString(), response.code.toString(), response.message)
            !errNo.isNullOrEmpty() && errNo != "0" -> onCollect(request.url.toString(), errNo, ext?.get("errMsg"))
        }
    }

    @JvmStatic
    fun onCollect(url: String?, errNo: String?, errMsg: String?) {
        CashierOmegaSDK.trackEvent(
            EVENT_NET_ERROR,
            mapOf("path" to url?.let { Uri.parse(it).path }, "errno" to errNo, "errmsg" to errMsg)
        )
    }
}
