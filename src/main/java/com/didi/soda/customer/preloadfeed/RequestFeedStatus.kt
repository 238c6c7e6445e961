package com.didi.soda.customer.preloadfeed

/**
 * Status of a feed request, moving from IDLE through RUNNING to SUCCESS or FAIL.
 */
internal enum class RequestFeedStatus {
    IDLE, // 初始
    RUNNING, // 请求中
    SUCCESS, // 成功
    FAIL, // 失败
}
