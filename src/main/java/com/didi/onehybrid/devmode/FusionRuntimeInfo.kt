package com.didi.onehybrid.devmode

import java.util.concurrent.atomic.AtomicInteger

/**
 * What one container learned about its current page: render timings reported by the page, whether
 * an offline package could serve it and how many resources it did serve.
 */
class FusionRuntimeInfo {
    val renderInfo = RenderInfo()
    var canUseOffline = false
    var offlinePkgInfo: OfflinePkgInfo? = null
    val offlineHitCount = AtomicInteger(0)

    /** The offline package serving the page. */
    data class OfflinePkgInfo(var key: String? = null, var version: String? = null)

    /** Timings in milliseconds, from the page's navigation timing. */
    data class RenderInfo(
        var reqUrl: String? = null,
        var lookupTime: Long = 0,
        var dnsTime: Long = 0,
        var tcpTime: Long = 0,
        var requestTime: Long = 0,
        var responseTime: Long = 0,
        var domLoadTime: Long = 0,
        var jsTime: Long = 0,
        var resLoadTime: Long = 0,
        var firstScreenTime: Long = 0,
        var loadFinishTime: Long = 0
    )
}
