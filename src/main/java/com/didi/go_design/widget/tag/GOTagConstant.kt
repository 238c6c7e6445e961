/*
 * Groups of int constants for the tag widgets, each with a source-retained @IntDef annotation that
 * lets lint check int parameters marked with it, as GOEllipseTag does for setShape and setStyle.
 * Groups reuse the numbers from 0, so only the annotation tells them apart.
 */
package com.didi.go_design.widget.tag

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object GOTagConstant {
    object GOBarTagRoundType {
        const val LBRT = 0
        const val LTRB = 1
        const val ALL = 2

        @IntDef(LBRT, LTRB, ALL)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type
    }

    object GOBarTagStyle {
        const val GREEN = 0
        const val BRAND = 1
        const val GREY = 2

        @IntDef(GREEN, BRAND, GREY)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Style
    }

    object GOEllipseTagShape {
        /**
         * ELLIPSE is the default shape read by GOEllipseTag and gives a width of 4/3 of the
         * height.
         */
        const val ELLIPSE = 0
        const val CIRCLE = 1

        @IntDef(ELLIPSE, CIRCLE)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Shape
    }

    object GOEllipseTagStyle {
        const val GREEN = 0
        const val BRAND = 1

        @IntDef(GREEN, BRAND)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Style
    }
}
