/*
 * Defines toast type codes, checked only at compile time through the source-retained IntDef, and
 * timings in milliseconds, such as the 3000 ms default display.
 */
package com.didi.go_design.widget.toast

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object GOToastConstant {
    object ToastType {
        const val DEFAULT = 0x00
        const val SUCCESS = 0x01
        const val FAIL = 0x02

        @IntDef(DEFAULT, SUCCESS, FAIL)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type {}
    }

    object ToastDuration {
        const val TOAST_DEFAULT_DURATION = 3000L
        const val ANIMATION_DURATION = 300L
    }
}
