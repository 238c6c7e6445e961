/*
 * Receives memory samples as a Callback and reports them through Omega events. Every dump sends
 * the dump time and app running time, under a base event and under an event chosen by whether the
 * platform is at least Android O. The Dalvik VM limits and the raw system memory figures go out
 * only with the first dump this instance handles.
 */
package com.didi.litte.sampling.memory

import android.os.Build
import com.didi.litte.sampling.issue.BaseIssueListener
import com.didi.little.Callback
import com.didi.little.MemoryData
import com.didichuxing.omega.sdk.Omega

/**
 * 内存数据上报
 */
class MemoryListener : Callback<MemoryData> {

    /**
     * This flag is not synchronized, so concurrent dump calls could both report the one-time info.
     */
    private var infoReported = false

    override fun dump(data: MemoryData) {
        val map = mutableMapOf<String, Any>()
        map["dump_memory_time"] = data.dumpTime
        map["app_running_time"] = data.appRunningTime
        Omega.trackEvent("tech_memory_dump_rate", map)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Omega.trackEvent("tech_memory_above_0_rate", map)
        } else {
            Omega.trackEvent("tech_memory_below_0_rate", map)
        }

        if (!infoReported) {
            BaseIssueListener.buildParam(mutableMapOf()).let {
                it["heap_growth_limit"] = data.dalvik.heapGrowthLimit
                it["heap_size"] = data.dalvik.heapSize
                it["large_heap"] = data.dalvik.largeHeap
                //上报虚拟机限制
                Omega.trackEvent("tech_app_dalvik_info", it)
            }

            BaseIssueListener.buildParam(mutableMapOf()).let {
                it["total_mem"] = data.raw.totalMem
                it["threshold"] = data.raw.threshold
                it["avail_mem"] = data.raw.availMem
                //上报系统内存信息
                Omega.trackEvent("tech_app_raw_info", it)
            }
        }

        // Setting this after the block means that only the first call sends the VM and system
        // events.
        infoReported = true
    }

}
