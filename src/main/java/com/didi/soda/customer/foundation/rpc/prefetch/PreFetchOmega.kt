/*
 * Collects the metrics of one prefetch request. A start method records startTime, markHit and the
 * finish methods fill in outcome fields, and every finish method sets duration to the current time
 * minus startTime before calling report. report logs all fields and sends them as the
 * tech_sailing_c_prefetch_request event, with booleans sent as 1 or 0. Fields keep their values
 * between calls, so a reused instance carries earlier hit, error or path data unless overwritten.
 */
package com.didi.soda.customer.foundation.rpc.prefetch

import com.didi.soda.customer.foundation.tracker.OmegaTracker

/**
 * 预请求信息上报
 */
internal class PreFetchOmega {
    
    /**
     * 开始时间
     */
    var startTime: Long = 0L
    var isPreFetch: Boolean = false
    /**
     * 缓存类型
     */
    var cacheType: Int = 0
    /**
     * 预请求命中情况
     */
    var isHit: Boolean = false
    /**
     * 错误码
     */
    var errorCode: Int = 0
    /**
     * 错误信息
     */
    var errorMessage: String = ""
    /**
     * 耗时
     */
    var duration: Long = 0L
    /**
     * 预请求发起点
     */
    var sourceFrom: String = ""
    /**
     * 预请求Position
     */
    var position: Int = -1
    /**
     * 接口路径
     */
    var path: String = ""
    
    /**
     * 开始计时
     */
    fun startTiming() {
        // isPreFetch is reset to false, while path, hit and error fields keep whatever they held.
        startTime = System.currentTimeMillis()
        isPreFetch = false
    }
    
    /**
     * 带path开始计时
     */
    fun startWithPath(path: String, isPreFetch: Boolean) {
        this.startTime = System.currentTimeMillis()
        this.isPreFetch = isPreFetch
        this.path = path
    }
    
    /**
     * 标记命中
     */
    fun markHit(cacheType: Int, sourceFrom: String? = null, position: Int? = null) {
        // A null sourceFrom or position keeps the current value, which defaults to "" and -1.
        this.cacheType = cacheType
        this.isHit = true
        sourceFrom?.let { this.sourceFrom = it }
        position?.let { this.position = it }
    }
    
    /**
     * 标记成功并上报自动计算耗时
     */
    fun finishSuccess() {
        // Example: startTime 1000 and current time 1250 give a duration of 250 ms.
        duration = System.currentTimeMillis() - startTime
        report()
    }
    
    /**
     * 标记错误并上报自动计算耗时
     */
    fun finishWithError(errorCode: Int) {
        // errorMessage is not touched and keeps any earlier value.
        this.errorCode = errorCode
        duration = System.currentTimeMillis() - startTime
        report()
    }
    
    /**
     * 更新路径
     */
    fun updatePath(path: String) {
        this.path = path
    }
    
    /**
     * 上报错误信息和耗时
     *
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    fun finishWithErrorMessage(errorCode: Int, errorMessage: String) {
        this.errorCode = errorCode
        this.errorMessage = errorMessage
        this.duration = System.currentTimeMillis() - startTime
        report()
    }
    
    /**
     * Unlike markHit, this can set isHit to false, and it reports in the same call.
     */
    fun finishWithCache(cacheType: Int, isHit: Boolean, errorCode: Int) {
        this.cacheType = cacheType
        this.isHit = isHit
        this.errorCode = errorCode
        this.duration = System.currentTimeMillis() - startTime
        report()
    }
    
    /**
     * 上报
     */
    fun report() {
        PreFetchLogger.log(
            "path: $path, cacheType: $cacheType, isHit: $isHit, errorCode: $errorCode, " +
            "errorMessage: $errorMessage, duration: $duration, isPreFetch: $isPreFetch, sourceFrom: $sourceFrom, position: $position"
        )
        // runCatching swallows tracking failures so report never throws, and the log line above is
        // written even when tracking fails.
        runCatching {
            OmegaTracker.Builder.create("tech_sailing_c_prefetch_request")
                .addEventParam("cache_type", cacheType)
                .addEventParam("total_time", duration)
                .addEventParam("error_code", errorCode)
                .addEventParam("error_message", errorMessage)
                .addEventParam("is_prefetch", if (isPreFetch) 1 else 0)
                .addEventParam("path", path)
                .addEventParam("source_from", sourceFrom)
                .addEventParam("source_position", position)
                .addEventParam("is_hit", if (isHit) 1 else 0)
                .build()
                .track()
        }
    }
    
    companion object {
        const val ERROR_CODE_MINUS_100: Int = -100
        const val ERROR_CODE_MINUS_200: Int = -200
        const val ERROR_CODE_MINUS_300: Int = -300
        const val ERROR_CODE_MINUS_400: Int = -400
        const val ERROR_CODE_MINUS_500: Int = -500
        const val ERROR_CODE_MINUS_600: Int = -600
        const val ERROR_CODE_MINUS_700: Int = -700
    }
}
