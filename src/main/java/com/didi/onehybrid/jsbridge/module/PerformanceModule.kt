/*
 * Receives browser navigation timing data from page script and turns pairs of timestamps into
 * phase durations. Each duration is stored on the shared render info and also sent in a tracking
 * event. The offline hit counter in the runtime info classifies the load and is then reset, so
 * each report covers only the hits since the previous successful one.
 */
package com.didi.onehybrid.jsbridge.module

import android.webkit.JavascriptInterface
import com.didi.onehybrid.devmode.FusionRuntimeInfo
import com.didi.onehybrid.log.FusionLog
import com.didi.onehybrid.util.trackEvent
import org.json.JSONObject

class PerformanceModule (private val runtimeInfo: FusionRuntimeInfo){
    private val tag = "PerformanceModule"
    /**
     * Called from page script with the page URL and a JSON string of timing fields; the URL is
     * only logged.
     */
    @JavascriptInterface
    fun sendPerformance(url : String, result : String) {
        FusionLog.log(tag, "url is  $url")
        try {
            val performance = JSONObject(result)
            FusionLog.log(tag, performance.toString())
            val renderInfo = runtimeInfo.renderInfo
            // optLong returns 0 for any absent or non-numeric field. A missing timestamp therefore
            // makes every duration that uses it negative or equal to a raw timestamp.
            val navigationStartTime = performance.optLong("navigationStart")
            val redirectStart = performance.optLong("redirectStart")
            val redirectEnd = performance.optLong("redirectEnd")
            val fetchStart = performance.optLong("fetchStart")
            val domainLookupStart = performance.optLong("domainLookupStart")
            val domainLookupEnd = performance.optLong("domainLookupEnd")
            val connectStart = performance.optLong("connectStart")
            val connectEnd = performance.optLong("connectEnd")
            val requestStart = performance.optLong("requestStart")
            val responseStart = performance.optLong("responseStart")
            val responseEnd = performance.optLong("responseEnd")
            val domLoading = performance.optLong("domLoading")
            val domComplete = performance.optLong("domComplete")
            val domInteractive = performance.optLong("domInteractive")
            val domContentLoadedEventEnd = performance.optLong("domContentLoadedEventEnd")
            val loadEventStart = performance.optLong("loadEventStart")
            val loadEventEnd = performance.optLong("loadEventEnd")

            // Each duration is a later mark minus an earlier one. For example, navigationStart
            // 1000 and domainLookupStart 1012 give lookupTime 12.
            renderInfo.lookupTime = domainLookupStart - navigationStartTime
            renderInfo.dnsTime = domainLookupEnd - domainLookupStart
            renderInfo.tcpTime = connectEnd - connectStart
            renderInfo.requestTime = responseStart - requestStart
            renderInfo.responseTime = responseEnd - responseStart
            renderInfo.domLoadTime = domInteractive - responseEnd
            renderInfo.jsTime = domContentLoadedEventEnd - domInteractive
            renderInfo.resLoadTime = loadEventStart - domContentLoadedEventEnd
            renderInfo.firstScreenTime = domContentLoadedEventEnd - navigationStartTime
            renderInfo.loadFinishTime = loadEventStart - fetchStart
            
            val info = HashMap<String, Any>()
            info["fk_url"] = renderInfo.reqUrl?:""
            // 0 means offline packages could not be used, 1 means at least one offline hit, and 2
            // means offline was usable but nothing hit.
            info["fk_is_offline"] = if (runtimeInfo.canUseOffline) {
                if (runtimeInfo.offlineHitCount.get() > 0) 1 else 2
            } else 0
            info["fk_load_total"] = renderInfo.loadFinishTime
            info["fk_redirect"] = redirectEnd - redirectStart
            // Time from fetch start to the start of DNS lookup, which the event reports as the
            // cache phase.
            info["fk_cache"] = domainLookupStart - fetchStart
            info["fk_dns"] = renderInfo.dnsTime
            info["fk_tcp"] = renderInfo.tcpTime
            info["fk_first_byte"] = renderInfo.requestTime
            info["fk_response"] = renderInfo.responseTime
            info["fk_dom_total"] = domComplete - domLoading
            info["fk_load_event"] = loadEventEnd - loadEventStart
            info["fk_hit_count"] = runtimeInfo.offlineHitCount.get()
            FusionLog.log(tag, "track args $info")
            trackEvent("tech_fusion_web_performace", info)
            // Cleared only after the event is sent. If parsing or tracking throws first, the count
            // carries over into the next report.
            runtimeInfo.offlineHitCount.set(0)
            FusionLog.log(tag, runtimeInfo.renderInfo.toString() + " offline is "+ info.get("fk_is_offline"))
        } catch (throwable : Throwable) {
            throwable.printStackTrace()
        }

    }
}
