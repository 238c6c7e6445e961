package com.didi.go_design.utils

object GOUtils {
    /**
     * Always false, so pad-specific branches never run.
     */
    val isPad : Boolean
        get() = false
}
