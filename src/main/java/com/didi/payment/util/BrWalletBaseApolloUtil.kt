/*
 * Builds a JSON auth payload from a stored token and the membership fintech token, and turns it
 * into one request header value. It also checks URLs against a comma-separated prefix whitelist
 * read from remote config. getFintechHeader chains buildAuthParams and toJsonStringOrEmpty, so a
 * failure in either yields an empty object rather than an exception.
 */
package com.didi.payment.util

import com.didi.membershiplogin.membership_user.MembershipFacade
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.base.utils.WalletApolloUtil
import org.json.JSONObject

/**
 * Build auth params JSON: token + fintech_token.
 */
fun buildAuthParams(): JSONObject {
    // If reading either token throws, the partly built object is discarded and an empty one is
    // returned.
    return try {
        JSONObject().apply {
            val context = ApplicationContextProvider.getContext()
            put("token", PayBaseParamUtil.getStringParam(context, "token"))
            // A null store API falls back to an empty string, so the key is still present.
            put("fintech_token", MembershipFacade.storeApi()?.getToken(context) ?: "")
        }
    } catch (e: Exception) {
        JSONObject()
    }
}

fun JSONObject.toJsonStringOrEmpty(): String =
    try { this.toString() } catch (_: Exception) { "{}" }

/**
 * Returns header map with "didi-fintech-header-content" key.
 */
fun getFintechHeader(): Map<String, String> {
    return mapOf("didi-fintech-header-content" to buildAuthParams().toJsonStringOrEmpty())
}

/**
 * Check if URL is in H5 header whitelist.
 */
fun inH5HeaderWhiteUrl(url: String?): Boolean {
    if (url.isNullOrEmpty()) return false
    val whiteList = WalletApolloUtil.getParamByStatus(
        "fin_web_add_head_token", "url_list", "") as String?
    if (whiteList.isNullOrEmpty()) return false
    // Entries are trimmed and blanks dropped, so "a/, ,b/" yields two prefixes; a URL matches if
    // it starts with any of them.
    val items = whiteList.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    for (item in items) {
        if (url.startsWith(item)) return true
    }
    return false
}
