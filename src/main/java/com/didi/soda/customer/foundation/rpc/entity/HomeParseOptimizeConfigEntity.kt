/*
 * Holds three tuning numbers for step-wise parsing of the home merchant list; openStepParseMinNum
 * and preloadAheadNum start at their companion defaults (15 and 3), while lazyParseCount starts at
 * 0.
 */
package com.didi.soda.customer.foundation.rpc.entity

/**
Disc: 首页解析优化配置Entity
 */
class HomeParseOptimizeConfigEntity : IEntity {

    //开启步进解析的最小商家数量
    var openStepParseMinNum = DEFAULT_OPEN_STEP_PARSE_MIN_NUM

    //提前拉取下一页商家列表的阈值
    var preloadAheadNum = DEFAULT_PRELOAD_AHEAD_NUM

    //步进延迟解析 Item 数量
    var lazyParseCount = 0


    /**
     * Lists all three current values by name.
     */
    override fun toString(): String {
        return "HomeParseOptimizeConfigEntity(lazyParseCount=$lazyParseCount, openStepParseMinNum=$openStepParseMinNum, preloadAheadNum=$preloadAheadNum)"
    }

    companion object {
        private const val serialVersionUID = 7729691845991779026L
        const val DEFAULT_OPEN_STEP_PARSE_MIN_NUM = 15
        const val DEFAULT_PRELOAD_AHEAD_NUM = 3
        const val DEFAULT_LAZY_PARSE_COUNT = 12
    }


}
