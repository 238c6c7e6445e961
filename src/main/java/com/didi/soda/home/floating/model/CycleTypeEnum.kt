/*
 * Cycle kinds, each with an Int value. The footer compares DEFAULT's value, as text, with a
 * model's cycle.
 */
package com.didi.soda.home.floating.model

enum class CycleTypeEnum(val value: Int) {
    DEFAULT(0),
    MONTHLY(1),
    QUARTERLY(3),
    HALF_YEARLY(6),
    YEARLY(12)
}
