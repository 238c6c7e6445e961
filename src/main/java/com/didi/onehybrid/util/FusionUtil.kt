/*
 * Holds stateless URL, preference and tracking helpers. Two readers fetch a boolean or int from
 * the private "fusion_configuration" preferences, using a caller-supplied default. The URL helpers
 * build cache keys, strip URLs down to scheme, host and path, and test for http or https.
 */
package com.didi.onehybrid.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.didi.onehybrid.log.FusionLog
import com.didi.sdk.util.MD5
import com.didichuxing.omega.sdk.Omega
import java.net.URLDecoder

fun getBooleanSafely(context: Context?, key: String?, defaultValue: Boolean): Boolean {
    var value = defaultValue
    // A null context or key skips the lookup and returns the default unchanged.
    if (null != context && null != key) {
        val sp = context.getSharedPreferences("fusion_configuration", Context.MODE_PRIVATE)

        if (null != sp) {
            value = sp.getBoolean(key, defaultValue)
        }
    }

    return value
}

fun getIntSafely(context: Context?, key: String?, defaultValue: Int): Int {
    var value = defaultValue
    if (null != context && null != key) {
        val sp = context.getSharedPreferences("fusion_configuration", Context.MODE_PRIVATE)

        if (null != sp) {
            value = sp.getInt(key, defaultValue)
        }
    }

    return value
}

/*****移除query方式 获取md5****/
/**
 * 获得对应 mime的 md5 key，html 地址会先去掉 query 再计算
 */
fun String.getMD5Key(): String {
    var url = this
    try {
        val mimeType = FusionMimeTypeMap.getMimeTypeFromUrl(this) ?: ""
        if ("text/html" == mimeType) {
            // Decoding happens only for HTML with a query, so "a.html?x=1" hashes "a.html", while
            // a query-less URL is hashed exactly as given.
            val decoderUrl = URLDecoder.decode(this, "UTF-8")
            val queryIndex = decoderUrl.indexOf("?")
            if (queryIndex != -1) {
                url = decoderUrl.substring(0, queryIndex)
                FusionLog.log("remove query .... ,mime =$mimeType ,url =$url")
            }
        }
    } catch (e: Throwable) {
        // Any failure falls back to hashing the untouched string.
        e.printStackTrace()
    }
    return MD5.toMD5(url)
}

fun getPureUrl(url: String?): String {
    val uri = Uri.parse(url)
    val scheme = uri.scheme
    val host = uri.host
    val segments = uri.pathSegments

    val sb = StringBuilder()
    sb.append(scheme)
    sb.append("://")
    sb.append(host)
    sb.append("/")

    for (segment in segments) {
        sb.append(segment).append("/")
    }

    val size = sb.length
    // Cuts the last appended slash, which is always present because "/" follows the host.
    return sb.substring(0, size - 1)
}

fun isHttpUrl(url: String?): Boolean {
    if (TextUtils.isEmpty(url)) {
        return false
    }
    return try {
        val scheme = Uri.parse(url).scheme
        scheme == "http" || scheme == "https"
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

fun trackEvent(eventId: String, attrs: Map<String, Any>) {
    FusionLog.log("Omega trackEvent ：eventId $eventId  attrs size ：${attrs.size}")
    Omega.trackEvent(eventId, attrs)
}
