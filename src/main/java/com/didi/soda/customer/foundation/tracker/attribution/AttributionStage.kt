/*
 * Lists attribution reporting stages P1 through P4, plus NONE.
 */
package com.didi.soda.customer.foundation.tracker.attribution

/**
 * 归因上报数据阶段
 */
internal enum class AttributionStage {

    P1,

    P2,

    P3,

    P4,

    NONE
}
