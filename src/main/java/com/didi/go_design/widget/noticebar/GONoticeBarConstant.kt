/*
 * Integer codes 0 to 2 for the notice-bar types, plus an annotation that limits values to these
 * codes.
 */
package com.didi.go_design.widget.noticebar

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

object GONoticeBarConstant {

    object GONoticeBarType {
        /**
         * noticeBar类型——普通
         */
        const val POSITIVE = 0

        /**
         * noticeBar类型——警告
         */
        const val WARNING = 1

        /**
         * noticeBar类型——错误
         */
        const val ERROR = 2

        /**
         * IntDef with SOURCE retention lets lint reject other ints wherever Type is applied, at no
         * runtime cost.
         */
        @IntDef(
                POSITIVE,
                WARNING,
                ERROR
        )
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type
    }
}
