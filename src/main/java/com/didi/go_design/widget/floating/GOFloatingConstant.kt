/*
 * Groups the int constants for the floating panel type and launch mode, each with a
 * source-retained IntDef annotation that limits annotated Int values to the listed constants.
 */
package com.didi.go_design.widget.floating

import androidx.annotation.IntDef

object GOFloatingConstant {

    object FloatingType {

        const val AUTO = 0
        const val FIXED = 1

        @IntDef(AUTO, FIXED)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type
    }

    object FloatingPageLaunchMode {
        const val STANDARD = 0
        const val CLEAR_TASK = 1

        @IntDef(STANDARD, CLEAR_TASK)
        @Retention(AnnotationRetention.SOURCE)
        annotation class LaunchMode
    }
}
