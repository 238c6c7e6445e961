package com.didi.soda.customer.foundation.util

import com.didichuxing.apollo.sdk.Apollo

/**
 * Image settings from the remote toggle soda_c_glide_config: the largest fling speed (dp per
 * second) a list allows, whether Glide gets the app's own source (executor_mode 1) and disk-cache
 * (disk_cache_mode 1) pools, and their sizes. With the toggle off each is its default.
 */
object GlideConfig {
    private fun param(key: String, default: Int): Int {
        val toggle = Apollo.getToggle("soda_c_glide_config")
        return if (toggle.allow()) toggle.experiment.getIntParam(key, default) else default
    }

    @JvmStatic
    fun getMaxFlingVelocity(): Int = param("max_fling_velocity", 0)

    @JvmStatic
    fun getExecutorMode(): Int = param("executor_mode", 0)

    @JvmStatic
    fun getDiskCacheMode(): Int = param("disk_cache_mode", 0)

    @JvmStatic
    fun getMinThreadCount(): Int = param("min_thread_count", 2)

    @JvmStatic
    fun getDiskCacheThreadCount(): Int = param("disk_cache_thread_count", 1)
}
