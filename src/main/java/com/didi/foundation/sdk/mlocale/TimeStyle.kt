package com.didi.foundation.sdk.mlocale

/**
 * @description 时间样式
 */
enum class TimeStyle(val style : Int) {
    TIME_HH_MM_SS(0),   // 时:分:秒
    TIME_HH_MM(1),      // 时:分
    /**
     * NONE uses -1 so it can't be confused with the real styles 0 and 1.
     */
    NONE(-1)
}
