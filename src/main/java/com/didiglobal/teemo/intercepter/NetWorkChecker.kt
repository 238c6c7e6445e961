package com.didiglobal.teemo.intercepter

import android.net.Uri
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest
import com.didiglobal.teemo.model.NetConfigData
import com.didiglobal.teemo.util.FindAndGetUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName

/**
 * The network watch settings: which request paths are BFF calls, which urls the gateway's, and the
 * watch rules per API path and per BFF ability. They come from the remote toggle's "config"
 * parameter (toggle [DEFAULT_APOLLO_NAME] unless named) or from a JSON text:
 * `{"bff_paths": [regex], "gateway_urls": [regex], "apis": {path: rules}, "bff": {ability: [rules]}}`.
 * Without settings nothing is watched.
 */
object NetWorkChecker {

    const val DEFAULT_APOLLO_NAME = "teemo_net_config"

    private class Settings(
        @SerializedName("bff_paths")
        val bffPaths: List<String>? = null,
        @SerializedName("gateway_urls")
        val gatewayUrls: List<String>? = null,
        @SerializedName("apis")
        val apis: Map<String, NetConfigData>? = null,
        @SerializedName("bff")
        val bff: Map<String, List<NetConfigData>>? = null
    )

    @Volatile
    private var settings: Settings? = null

    @JvmStatic
    fun initFromApollo() = initFromApollo(DEFAULT_APOLLO_NAME)

    @JvmStatic
    fun initFromApollo(apolloName: String) {
        val toggle = Apollo.getToggle(apolloName)
        initFromString(if (toggle.allow()) toggle.experiment?.getStringParam("config", "") else null)
    }

    /** Replaces the settings; empty or unreadable text leaves nothing watched. */
    @JvmStatic
    fun initFromString(config: String?) {
        settings = if (config.isNullOrEmpty()) null else try {
            Gson().fromJson(config, Settings::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }

    private fun matchesAny(patterns: List<String>?, text: String): Boolean =
        patterns?.any { p -> runCatching { Regex(p).containsMatchIn(text) }.getOrDefault(false) } == true

    @JvmStatic
    fun isBFFUrl(path: String): Boolean = matchesAny(settings?.bffPaths, path)

    @JvmStatic
    fun isGateWayUrl(url: String?): Boolean = url != null && matchesAny(settings?.gatewayUrls, url)

    /** The configured API key of the url: its path when rules exist for it, else null. */
    @JvmStatic
    fun getApiPathFromUrlAndConfig(url: String?): String? {
        val path = url?.let { Uri.parse(it).path } ?: return null
        val apis = settings?.apis ?: return null
        return apis.keys.firstOrNull { it == path } ?: apis.keys.firstOrNull { path.endsWith(it) }
    }

    @JvmStatic
    fun getConfig(urlFlag: String?): NetConfigData? = urlFlag?.let { settings?.apis?.get(it) }

    @JvmStatic
    fun getBffConfig(abilityKey: String?): List<NetConfigData>? = abilityKey?.let { settings?.bff?.get(it) }

    /** Whether the BFF request carries the ability's key path. */
    @JvmStatic
    fun isCheckBff(bffKeyPath: String, requestData: String): Boolean =
        FindAndGetUtils.findPathExist(bffKeyPath, requestData)

    /** The request's body text, or its query when it has no body. */
    @JvmStatic
    fun getRequestData(request: HttpRpcRequest): String? {
        val bytes = request.entity?.bytes
        if (bytes != null && bytes.isNotEmpty()) return String(bytes, Charsets.UTF_8)
        return Uri.parse(request.url).encodedQuery
    }
}
