/*
 * Sends analytics events through Omega under one fixed event name, each tagged with a
 * caller-supplied scene and a stage label. Every stage-specific method funnels into reportEvent,
 * which adds an optional JSON string of extra values. The object holds no state and enforces no
 * call order.
 */
package com.didi.payment.wallet_ui.web.marketing

import com.didi.global.fintech.service.http.GsonProvider
import com.didichuxing.omega.sdk.Omega

object FntWebMarketingTracker {
    /**
     * A null or empty params map leaves the "params" entry null, so only maps with at least one
     * key are turned into a JSON string through GsonProvider.
     */
    fun reportEvent(scene: String, stage: String, params: Map<String, Any?>? = null) {
        Omega.trackEvent(
            "tech_fin_common_web_marketing",
            mutableMapOf(
                "scene" to scene,
                "stage" to stage,
                "params" to if (params.isNullOrEmpty()) null else GsonProvider.toJson(params)
            )
        )
    }

    fun bridgeClose(scene: String) {
        reportEvent(scene, "bridgeClose")
    }

    fun bridgeGetData(scene: String) {
        reportEvent(scene, "bridgeGetData")
    }

    fun bridgeReady(scene: String, costTime: Long) {
        reportEvent(scene, "bridgeReady", mapOf("costTime" to costTime))
    }

    fun bridgeShow(scene: String) {
        reportEvent(scene, "bridgeShow")
    }

    /**
     * Sends the same payload shape as updateSize, but the two are told apart by their stage
     * labels.
     */
    fun bridgeUpdateSize(scene: String, width: Int, height: Int) {
        reportEvent(scene, "bridgeUpdateSize", mapOf("width" to width, "height" to height))
    }

    fun clickClose(scene: String) {
        reportEvent(scene, "clickClose")
    }

    fun dismissDialog(scene: String) {
        reportEvent(scene, "dismissDialog")
    }

    fun invokeJs(scene: String, costTime: Long) {
        reportEvent(scene, "invokeJs", mapOf("costTime" to costTime))
    }

    /**
     * A null url still counts as a key, so params is never empty here and always gets serialized.
     */
    fun loadUrl(scene: String, url: String?, injectJs: Boolean) {
        reportEvent(scene, "loadUrl", mapOf("url" to url, "injectJs" to injectJs))
    }

    fun pageDestroy(scene: String) {
        reportEvent(scene, "pageDestroy")
    }

    fun preload(scene: String, url: String?) {
        reportEvent(scene, "preload", mapOf("url" to url))
    }

    /**
     * The nested error map is always sent, so a successful preload still carries an error entry
     * whose three fields are all null.
     */
    fun preloadReady(scene: String, url: String?, costTime: Long, errUrl: String?, errCode: Int?, errDesc: String?) {
        reportEvent(scene, "preloadReady", mapOf(
            "url" to url,
            "costTime" to costTime,
            "error" to mapOf(
                "errUrl" to errUrl,
                "errCode" to errCode,
                "errDesc" to errDesc
            )
        ))
    }

    fun showDialog(scene: String) {
        reportEvent(scene, "showDialog")
    }

    fun updateSize(scene: String, width: Int, height: Int) {
        reportEvent(scene, "updateSize", mapOf("width" to width, "height" to height))
    }

    /**
     * Builds the same payload as preloadReady and differs only by the "urlReady" stage label.
     */
    fun urlReady(scene: String, url: String?, costTime: Long, errUrl: String?, errCode: Int?, errDesc: String?) {
        reportEvent(scene, "urlReady", mapOf(
            "url" to url,
            "costTime" to costTime,
            "error" to mapOf(
                "errUrl" to errUrl,
                "errCode" to errCode,
                "errDesc" to errDesc
            )
        ))
    }

    fun viewInit(scene: String) {
        reportEvent(scene, "viewInit")
    }
}
