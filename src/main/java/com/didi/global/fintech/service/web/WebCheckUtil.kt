/*
 * Screens URLs before a WebView uses them, reporting rejected or unlisted hosts as Omega events.
 * isSafeWebUrl requires an http or https scheme. Only while the cached URL-check toggle is on does
 * it decode, normalize and lowercase the URL, then reject it if the built-in script pattern or a
 * remotely configured pattern matches. isFintechWhiteUrl checks the host against a remote list
 * from a second toggle and a local set from the routed WebLocalService. escapeEcmaScript is gated
 * by the URL-check toggle too.
 */
package com.didi.global.fintech.service.web

import android.net.Uri
import android.webkit.WebView
import com.didi.drouter.api.DRouter
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IToggle
import com.didichuxing.omega.sdk.Omega
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

object WebCheckUtil {

    /**
     * Matched only against decoded, normalized, lowercased text and compiled without a
     * case-insensitive flag, so it relies on that lowercasing; it catches script schemes, script
     * tags, onerror, DOM and location access, and common script calls.
     */
    private val scriptInjectionPattern: Pattern = Pattern.compile(
        "\\bjavascript\\s*:" +
                "|data:(?:text|application)/(?:html|xml|script)" +
                "|\\bscript\\s*:" +
                "|</?script" +
                "|\\bonerror\\s*=" +
                "|\\bdocument\\s*\\.\\s*(?:body|cookie|domain)\\b" +
                "|\\blocation\\.\\s*(?:href|assign|replace)" +
                "|\\b(alert|prompt|eval|confirm|import|websocket|settimeout|setinterval|function|execscript|setimmediate|exportfunction)\\s*\\(" +
                "|\\b(confirm|window|parent|top)\\s*(?:\\[|\\.)"
    );

    const val BLANK_WEB = "about:blank"
    // 检查URL合法性的apollo
    private val urlCheckToggle: Lazy<IToggle?> = lazy {
        // Evaluated on first access, so the URL-check toggle is read once and reused, while the
        // white-list toggle is fetched again on every call.
        loadUrlCheckToggle()
    }

    // 加载URL校验请求的Apollo配置信息
    private fun loadUrlCheckToggle(): IToggle? {
        return Apollo.getToggle("fin_web_url_check")
    }

    private fun getUrlCheckToggle(): IToggle? {
        return urlCheckToggle.value
    }


    /**
     * 已加载的WebView安全检查URL？
     * 1.安全性问题:开启前，检查URL合法性
     */
    @JvmStatic
    fun isSafeWebUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        //1.是否https或http
        if (!url.startsWith("https://", true) && !url.startsWith("http://", true)) {
            // The scheme check and its report come before the toggle is read, so non-web schemes
            // are rejected even when checking is off.
            reportInvalidUrl(url)
            return false
        }
        // A missing or disabled toggle skips all content checks and accepts any http or https URL.
        val apollo = getUrlCheckToggle() ?: return true
        if (!apollo.allow()) {
            return true
        }
        //2.特殊字符限制-幂次解码+特殊字符限制+脚本字符限制
        val decoded = deepDecode(url).let {
            // Decoding first exposes hidden text, e.g. %253Cscript becomes %3Cscript and then
            // <script; NFKC folds compatibility forms, and stripping control and format characters
            // rejoins keywords split by them.
            Normalizer.normalize(it, Normalizer.Form.NFKC)
        }.replace("\\p{C}".toRegex(), "").lowercase(Locale.US)
        //脚本字符限制
        val hasScript = try {
            scriptInjectionPattern.matcher(decoded).find()
        } catch (_: Exception) {
            false
        }
        if (hasScript) {
            reportInvalidUrl(url)
            return false
        }
        //正则表达式
        val pattern = apollo.getExperiment()?.getStringParam("checkPattern", "")
        // An empty remote pattern, or one that fails to compile or match, leaves the URL accepted.
        val checkByPattern = try {
            !pattern.isNullOrEmpty() && Pattern.compile(pattern).matcher(decoded).find()
        } catch (e: Exception) {
            false
        }
        if (checkByPattern) {
            reportInvalidUrl(url)
            return false
        }
        return true
    }

    /**
     * 对字符串做ECMAScript转义，仅在URL校验开关打开时生效
     */
    @JvmStatic
    fun escapeEcmaScript(url: String?): String? {
        if (url.isNullOrEmpty()) {
            return url
        }
        // With the toggle absent or off the input is returned unchanged, unlike isSafeWebUrl,
        // which still applies its scheme check.
        val apollo = getUrlCheckToggle()
        if (apollo == null || !apollo.allow()) {
            return url
        }
        val builder = StringBuilder(url.length * 2)
        for (ch in url) {
            when (ch) {
                '"' -> builder.append("\\\"")
                '\'' -> builder.append("\\'")
                '\\' -> builder.append("\\\\")
                '\t' -> builder.append("\\t")
                '\n' -> builder.append("\\n")
                '\u000B' -> builder.append("\\v")
                '\u000C' -> builder.append("\\f")
                '\r' -> builder.append("\\r")
                else -> if (ch > '\u007F') {
                    builder.append("\\u")
                    builder.append(String.format("%04X", ch.code))
                } else {
                    builder.append(ch)
                }
            }
        }
        return builder.toString()
    }

    private fun reportInvalidUrl(url: String) {
        Omega.trackEvent(
            "tech_fin_invalid_web_url",
            mutableMapOf<String, Any>("web_url" to url)
        )
    }

    /**
     * Called for hosts accepted without a list match, with reason apollo_not_allow or
     * apollo_not_find.
     */
    @JvmStatic
    private fun recordWebHost(host: String, reason: String) {
        Omega.trackEvent(
            "tech_fin_record_web_url",
            mutableMapOf<String, Any>("web_host" to host, "reason" to reason)
        )
    }

    @JvmStatic
    private fun monitorWebHost(host: String) {
        Omega.trackEvent(
            "tech_fin_monitor_web_url",
            mutableMapOf<String, Any>("web_host" to host)
        )
    }

    /**
     * 白名单域名apollo
     */
    private fun getWhiteListToggle(): IToggle? {
        return Apollo.getToggle("fintech_web_white_list")
    }

    // 内部仿真环境域名直接放行
    @JvmStatic
    private fun isInternalSimHost(host: String): Boolean {
        return host.startsWith("dsim") && host.endsWith("-api.intra.example")
    }

    /**
     * 域名是否为白名单域名？
     */
    @JvmStatic
    fun isFintechWhiteUrl(url: String?): Boolean {
        //分为三层刷选:apollo过滤，本地白名单再过滤，最后上报Omega
        val whiteListToggle = getWhiteListToggle()!!
        // With no WebLocalService registered, the local set is empty.
        val service = DRouter.build(WebLocalService::class.java).getService()
        val localWhiteUrlSet = service?.whiteUrlSet() ?: emptySet()
        return isFintechWhiteUrl(url, whiteListToggle, localWhiteUrlSet, ::recordWebHost, ::monitorWebHost)
    }

    /**
     * Accepts by default: a missing or blank host, an internal simulation host, a disabled toggle,
     * a remote list match, enforcement switched off or a local set match each return true; only a
     * host failing all of these goes to onMonitor and is rejected.
     */
    @JvmStatic
    fun isFintechWhiteUrl(
        url: String?,
        apollo: IToggle,
        localWhiteUrlSet: Set<String>,
        onRecord: (String, String) -> Unit,
        onMonitor: (String) -> Unit
    ): Boolean {
        val host = if (url != null) {
            try {
                Uri.parse(url)?.host
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        if (host.isNullOrBlank()) {
            return true
        }
        if (isInternalSimHost(host)) {
            return true
        }
        if (!apollo.allow()) {
            // While the toggle is off, only hosts outside the local set are recorded, but every
            // host is accepted.
            if (!localWhiteUrlSet.contains(host)) {
                onRecord(host, "apollo_not_allow")
            }
            return true
        }
        val whiteList = try {
            // Entries are split on commas without trimming, so with white_list "a.com, b.com" host
            // b.com fails to match the entry " b.com".
            apollo.getExperiment().getStringParam("white_list", "").split(",")
        } catch (e: Exception) {
            emptyList()
        }
        if (whiteList.firstOrNull { it == host } != null) {
            return true
        }
        // At the default 0, unlisted hosts are recorded and still accepted; enforcement needs a
        // nonzero value.
        if (apollo.getExperiment().getIntParam("accept_white_list_check", 0) == 0) {
            onRecord(host, "apollo_not_find")
            return true
        }
        // Reached only with enforcement on, e.g. host c.com missing remotely but present locally
        // is accepted without any event.
        if (localWhiteUrlSet.contains(host)) {
            return true
        }
        onMonitor(host)
        return false
    }

    /**
     * Falls back to the originally requested URL when the current one is null or blank; any
     * exception from the WebView yields null.
     */
    @JvmStatic
    fun getWebUrl(webView: WebView?): String? {
        if (webView == null) {
            return null
        }
        return try {
            val url = webView.url
            if (url.isNullOrBlank()) webView.originalUrl else url
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 解码出所有的幂等编码字符串
     */
    @JvmStatic
    fun deepDecode(input: String, maxLayers: Int = 3): String {
        // Stops early once a pass changes nothing, e.g. %2520 gives %20, then a space, and the
        // third pass returns the space; malformed input is kept, and URLDecoder turns '+' into a
        // space on each pass.
        var current = input
        repeat(maxLayers) {
            val decoded: String = try {
                URLDecoder.decode(current, StandardCharsets.UTF_8.name())
            } catch (e: Exception) {
                //格式有误时保持原值
                current
            }
            if (decoded == current) return decoded
            current = decoded
        }
        return current
    }

    // 空实现
    @JvmStatic
    private fun noOp() {}
    @JvmStatic
    private fun noOpTwo() {}

}
