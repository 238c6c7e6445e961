/*
 * Integer codes for input types and input styles, each set with an IntDef annotation so lint can
 * check annotated Int values, plus a format pattern for a character counter.
 */
package com.didi.go_design.widget.input

import androidx.annotation.IntDef

object GOInputConstant {
    object InputType {
        /**
         * Targets type usages, so the annotation is written on Int types rather than on
         * declarations.
         */
        @IntDef(GOInputConstant.InputType.SELECT, GOInputConstant.InputType.NORMAL, GOInputConstant.InputType.SPECIAL, GOInputConstant.InputType.AREA)
        @Target(AnnotationTarget.TYPE)
        annotation class Type

        const val SELECT = 0
        const val NORMAL = 1
        const val SPECIAL = 2
        const val AREA = 3
        
    }

    object InputStyle {
        @IntDef(GOInputConstant.InputStyle.GREY, GOInputConstant.InputStyle.LIGHT)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Style

        const val GREY = 0
        const val LIGHT = 1
        
    }

    /**
     * Formats two integers as "first/second"; for example 12 and 50 give "12/50".
     */
    const val GO_INPUT_COUNTER_PATTERN = "%1${'$'}d/%2${'$'}d"
}
