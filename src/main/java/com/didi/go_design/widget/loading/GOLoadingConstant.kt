/*
 * Defines the allowed loading color and size values as int constants. Each set is tied to a
 * source-only IntDef annotation, so lint can flag other ints passed where these are expected.
 */
package com.didi.go_design.widget.loading

import androidx.annotation.IntDef

/**
 * Description: Loading动画类型定义
 *
 */
object GOLoadingConstant {

    object GOLoadingType {
        @IntDef(value = [BLACK, WHITE])
        @Retention(AnnotationRetention.SOURCE)
        public annotation class Type

        const val BLACK = 0
        const val WHITE = 1
    }

    object GOLoadingSize {
        @IntDef(value = [LARGE, SMALL])
        @Retention(AnnotationRetention.SOURCE)
        public annotation class Size

        const val SMALL = 1
        const val LARGE = 0
    }
}
