package com.didi.payment.base.view.webview.fusion.model

import android.net.Uri

class UrlUtil {
    companion object {
        @JvmStatic
        fun buildParamsUrl(url: String, params: Map<String, String>): String? {
            // If parsing or building throws, the untouched url is returned, so the result is never
            // null despite the nullable type.
            var result: String = url;
            try {
                val builder = Uri.parse(url).buildUpon();
                for ((key, value) in params) {
                    builder.appendQueryParameter(key, value)
                }
                result = builder.build().toString()
            } catch (e: Exception) {
            }
            return result
        }

        fun getLowerUriKey(uri: Uri?): Uri {
            if (uri == null) {
                return Uri.parse("://")
            }

            val scheme = uri.scheme?.lowercase() ?: ""
            val host = uri.host?.lowercase() ?: ""
            val path = uri.path?.lowercase() ?: ""

            return Uri.parse(scheme + "://" + host + path)
        }
    }
}
