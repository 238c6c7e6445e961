/*
 * Builds request-side values for fintech calls. It builds a JSON header holding the session token
 * and a fintech token, logs each request's host and path as an analytics event, and strips chosen
 * query parameters from URLs whose host is in a remotely configured comma-separated list.
 * removeToken ties these together: it always records the request first, then asks isRemoveToken
 * whether the host is listed, and only then hands the stripping to HttpBaseParamsUtil. The helpers
 * here catch their own exceptions and fall back to an empty or unchanged value.
 */
package com.pribeno.diff_base.rpc

import android.net.Uri
import androidx.core.net.toUri
import com.didi.global.fintech.service.http.HttpBaseParamsUtil
import com.didi.membershiplogin.membership_user.MembershipFacade
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didichuxing.omega.sdk.Omega
import com.didi.payment.base.utils.WalletApolloUtil
import org.json.JSONObject

object FintechTokenController {
    /**
     * If serialising throws, the literal "{}" is returned, so callers always get a JSON object
     * string.
     */
    fun JSONObject.safeContent(): String {
        return try {
            toString()
        } catch (e: Exception) {
            "{}"
        }
    }

    /**
     * Returns the receiver even when put fails, so calls can be chained; a failed put is dropped
     * silently.
     */
    fun JSONObject.add(key: String, value: String): JSONObject {
        try {
            put(key, value)
        } catch (e: Exception) {
        }
        return this
    }

    fun getHeaderContent(): JSONObject {
        return try {
            // Any failure in either token lookup discards the whole object and yields an empty
            // one, never a partial header.
            val jsonObject = JSONObject()
            val context = ApplicationContextProvider.getContext()
            jsonObject.put("token", PayBaseParamUtil.getStringParam(context, "token"))
            // fintech token
            val fintechToken = MembershipFacade.storeApi()?.getToken(context)
            // When storeApi() is null the value is null, and JSONObject.put with a null value
            // removes the key instead of storing it.
            jsonObject.put("fintech_token", fintechToken)
        } catch (e: Exception) {
            JSONObject()
        }
    }

    fun trackRequest(url: String) {
        try {
            val uri = url.toUri()
            Omega.trackEvent(
                "tech_fin_record_net", mutableMapOf(
                    "host" to (uri.host ?: ""),
                    "path" to (uri.path ?: "")
                )
            )
        } catch (e: Exception) {
        }
    }

    fun isRemoveToken(url: String): Boolean {
        if (url.isBlank()) {
            return false
        }
        val blackList = WalletApolloUtil.getParam("fintech_query_token", "black_list", "")
        if (blackList == null || blackList.isBlank()) {
            return false
        }
        try {
            val uri = url.toUri()
            val host = uri.host
            if (host == null || host.isBlank()) {
                return false
            }
            // Entries are compared whole and are not trimmed: with "a.com,b.com" a URL on b.com
            // matches, but with "a.com, b.com" it would not, because the entry is " b.com".
            val blackListArray = blackList.split(",")
            if (blackListArray.isEmpty()) {
                return false
            }
            if (blackListArray.contains(host)) {
                return true
            }
        } catch (e: Exception) {
            // ignore
        }
        return false
    }

    fun removeToken(url: String, keySet: Set<String>?): String {
        trackRequest(url)
        if (!isRemoveToken(url)) {
            return url
        }
        // A null or blank result from the helper keeps the original URL, so this method never
        // returns an empty string for a non-empty input.
        val removeParamInUrl = HttpBaseParamsUtil.removeParamInUrl(url, keySet)
        if (removeParamInUrl.isNullOrBlank()) {
            return url
        }
        return removeParamInUrl
    }
}
