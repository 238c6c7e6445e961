/*
 * Adds query parameters to URLs and checks for an http or https scheme. appendUrlQueryParams
 * parses the string and hands it to appendParams, which returns the unchanged builder when there
 * is nothing to add or the URI is opaque.
 */
package com.didi.global.fintech.membership.utils

import android.net.Uri
import android.text.TextUtils

internal object MmbWebParamUtils {

    //append params to url
    fun appendParams(uri: Uri, params: Map<String, Any?>?): Uri.Builder {
        val builder = uri.buildUpon()
        if (params == null || params.isEmpty()) {
            return builder
        }
        // Opaque URIs such as mailto: have no query part, so nothing is added.
        if (uri.isOpaque) {
            return builder
        }
        val set: Set<Map.Entry<String, Any?>> = params.entries
        for ((key, value) in set) {
            // A parameter already in the URI keeps its existing value, and a null value is written
            // as the text "null".
            if (!TextUtils.isEmpty(key) && uri.getQueryParameter(key) == null) {
                builder.appendQueryParameter(key, value.toString())
            }
        }
        return builder
    }

    fun appendUrlQueryParams(url: String?, params: Map<String, Any?>?): String {
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        val uri = Uri.parse(url)
        val uriBuilder: Uri.Builder = appendParams(uri, params)
        return uriBuilder.toString()
    }

    fun isHttp(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        return isHttpUri(Uri.parse(url))
    }

    fun isHttpUri(uri: Uri?): Boolean {
        if (uri == null) return false
        val scheme = uri.scheme
        if (TextUtils.isEmpty(scheme)) return false
        //don't care case
        return "http".equals(scheme, ignoreCase = true) || "https".equals(scheme, ignoreCase = true)
    }
}
