/*
 * Defines the integer codes for the three tab types (primary 0, secondary 1, tertiary 2), with a
 * source-only IntDef that limits annotated values to them.
 */
package com.didi.go_design.widget.tab

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object GOTabConstant {
    object TabType {

        @IntDef(TabType.primary, TabType.secondary, TabType.tertiary)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type

        internal const val primary = 0
        internal const val secondary = 1
        internal const val tertiary = 2
    }
}
