/*
 * Decides whether a WebView's user agent gets the fintech product token, the wallet token or
 * neither, driven by a remote toggle and its experiment parameters. getFintechUA checks its inputs
 * and falls back to appendWalletUa when the toggle is off or has no experiment. It applies the
 * fintech token when "full" is non-zero, when the URL matches a host/path rule, or when the URL's
 * scene parameter appears in scene_list. appendWalletUa acts only for two fixed scene values. Both
 * append methods return true without changing anything if their token is already present.
 */
package com.didi.payment.diff_soda.web

import android.net.Uri
import android.webkit.WebSettings
import com.didi.drouter.annotation.Service
import com.didi.global.fintech.service.web.WebUAService
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.sdk.util.SystemUtil
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IToggle

@Service(function = [WebUAService::class])
class WebUAProvider : WebUAService {

    companion object {
        const val UA_PRODUCT_NAME = "fintech.soda"
        const val TAG = "WebUAProvider"

        @JvmStatic
        private val uaToggle: IToggle
            get() = Apollo.getToggle("wallet_android_web_ua")
    }

    override fun getFintechUA(url: String?, settings: WebSettings?): Boolean {
        // Without a URL or settings, the method returns false and leaves the user agent untouched.
        if (url.isNullOrBlank() || settings == null) {
            return false
        }

        val uri = try {
            Uri.parse(url)
        } catch (_: Exception) {
            return false
        }

        // The getter fetches the toggle on each access, so it is read once here and reused for
        // both the allow and experiment checks.
        val toggle = uaToggle

        if (!toggle.allow()) {
            return appendWalletUa(uri, settings)
        }

        val experiment = toggle.experiment
            ?: return appendWalletUa(uri, settings)

        // A non-zero "full" sends every valid URL to the fintech token and skips both rule lists.
        if (experiment.getIntParam("full", 0) != 0) {
            return appendFintechUa(settings)
        }

        // Entries look like "host/path"; both parts may contain a single '*' wildcard.
        val hostPathRules: List<Pair<String, String>> = try {
            buildList {
                for (entry in experiment.getStringParam("host_path_list", "").split(",")) {
                    // With limit 2, later slashes stay in the path. For example, "
                    // Pay.example.com/ api/v1/ " gives host "pay.example.com" and path "/api/v1".
                    // Entries with no slash, including the empty default, are dropped.
                    val parts = entry.split("/", limit = 2)
                    val item = if (parts.size != 2) {
                        null
                    } else {
                        val host = parts[0].trim().lowercase()
                        // The rule path is normalised to one leading slash and no trailing slash,
                        // so it compares like the URI path below.
                        val path = stripTrailingSlash("/" + parts[1].trim().trimStart('/'))
                        if (host.isEmpty() || path.isEmpty()) {
                            null
                        } else {
                            host to path
                        }
                    }
                    if (item != null) add(item)
                }
            }
        } catch (_: Exception) {
            emptyList()
        }
        // Only hosts are lowercased on both sides, so path matching stays case-sensitive.
        val host = uri.host?.lowercase()
        val path = uri.path?.let { stripTrailingSlash(it) }
        if (host != null && path != null) {
            for ((hostPattern, pathPattern) in hostPathRules) {
                // The first matching rule wins.
                if (matchWildcard(host, hostPattern) && matchWildcard(path, pathPattern)) {
                    return appendFintechUa(settings)
                }
            }
        }

        val sceneList: List<String> = try {
            experiment.getStringParam("scene_list", "")
                .split(",").map { it.trim() }.filter { it.isNotEmpty() }
        } catch (_: Exception) {
            emptyList()
        }
        val scene = try {
            uri.getQueryParameter("fintech_web_ua_scene")
        } catch (_: Exception) {
            null
        }
        // When a scene is present, it decides the result: a listed scene gets the fintech token,
        // and any other scene goes to the wallet check.
        if (!scene.isNullOrBlank()) {
            return if (sceneList.contains(scene)) {
                appendFintechUa(settings)
            } else {
                appendWalletUa(uri, settings)
            }
        }

        return appendWalletUa(uri, settings)
    }

    fun appendFintechUa(webSettings: WebSettings): Boolean {
        // A null user agent counts as empty, so the result then starts with a space.
        val ua = webSettings.userAgentString ?: ""
        // Returning early when the token is already present keeps repeated calls from stacking
        // tokens.
        if (ua.contains(UA_PRODUCT_NAME)) {
            return true
        }
        return try {
            val appVersion = SystemUtil.getVersionName(ApplicationContextProvider.getContext())
            // For example, "Mozilla/5.0" with version 1.2.0 becomes "Mozilla/5.0
            // fintech.soda/1.2.0".
            webSettings.userAgentString = "$ua $UA_PRODUCT_NAME/$appVersion"
            true
        } catch (_: Exception) {
            false
        }
    }


    fun appendWalletUa(uri: Uri, webSettings: WebSettings): Boolean {
        // The scene is read again here because some callers reach this method before parsing it,
        // or without parsing it at all.
        val scene = try {
            uri.getQueryParameter("fintech_web_ua_scene")
        } catch (_: Exception) {
            null
        }
        if (scene == null) return false
        // The wallet token is only ever added for these two scenes, and every other scene returns
        // false.
        if (scene !in setOf("bnpl_cashier_contract", "CashierWebSceneBnpl")) return false

        val ua = webSettings.userAgentString ?: ""
        if (ua.contains("didi.wallet")) {
            return true
        }
        return try {
            val appVersion = SystemUtil.getVersionName(ApplicationContextProvider.getContext())
            webSettings.userAgentString = "$ua didi.wallet/$appVersion"
            true
        } catch (_: Exception) {
            false
        }
    }

    // Matches exactly, or with a single '*' standing for any text between prefix and suffix.
    fun matchWildcard(value: String, pattern: String): Boolean {
        // Only the first '*' is a wildcard, and any later one stays literal in the suffix. For
        // example, "*.example.com" matches "pay.example.com". The length check stops prefix and
        // suffix from overlapping: "ab" fails "ab*b".
        val starIdx = pattern.indexOf('*')
        if (starIdx < 0) return value == pattern
        val prefix = pattern.substring(0, starIdx)
        val suffix = pattern.substring(starIdx + 1)
        return value.length >= prefix.length + suffix.length
                && value.startsWith(prefix)
                && value.endsWith(suffix)
    }

    /**
     * A lone "/" is kept, while "/a//" becomes "/a".
     */
    fun stripTrailingSlash(path: String) =
        if (path.length > 1 && path.endsWith("/")) path.trimEnd('/') else path
}
