/*
 * Lists four side patterns: DEFAULT plus three RESULT_ variants.
 */
package com.didi.onefloat.enums

enum class SidePattern {
    DEFAULT,

    RESULT_HORIZONTAL,

    RESULT_VERTICAL,

    RESULT_SIDE
}
