/*
 * Declares the cache type choices: MEMORY, DISK and ALL.
 */
package com.didi.soda.customer.foundation.rpc.prefetch.cache

/**
 * 缓存类型
 */
enum class CacheType {
    MEMORY,
    DISK,
    ALL
}
