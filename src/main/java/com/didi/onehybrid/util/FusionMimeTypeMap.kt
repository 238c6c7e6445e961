/*
 * Guesses a resource's MIME type from the file extension of its URL, looking in a small table of
 * web types before the platform's MimeTypeMap.
 */
package com.didi.onehybrid.util

import android.webkit.MimeTypeMap
import java.util.Locale

object FusionMimeTypeMap {

    /**
     * This table is checked first, so its entries win over the platform map.
     */
    private val extra = mapOf(
        "html" to "text/html", "htm" to "text/html", "js" to "application/javascript",
        "css" to "text/css", "json" to "application/json", "svg" to "image/svg+xml",
        "webp" to "image/webp", "woff" to "font/woff", "woff2" to "font/woff2", "ttf" to "font/ttf"
    )

    /** The MIME type by the URL path's extension (query and fragment ignored), else null. */
    @JvmStatic
    fun getMimeTypeFromUrl(url: String?): String? {
        url ?: return null
        val path = url.substringBefore('#').substringBefore('?')
        val name = path.substringAfterLast('/')
        // A last segment without a dot, such as "/page", has no extension and gives null.
        if (!name.contains('.')) return null
        // For "/static/app.min.JS?v=2#top", the name is app.min.JS and ext is "js", so the result
        // is application/javascript.
        val ext = name.substringAfterLast('.').lowercase(Locale.ROOT)
        return extra[ext] ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
    }
}
