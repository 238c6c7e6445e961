package com.didi.go_design

import android.util.Log
import com.didi.go_design.config.GOLogger

/**
 * Kit-wide settings of GO Design. [logger] receives the kit's diagnostics; a host may swap in its
 * own, or set null to silence them. By default they go to logcat.
 */
object GODesign {

    @JvmStatic
    var logger: GOLogger? = object : GOLogger {
        override fun info(tag: String, msg: String) {
            Log.i(tag, msg)
        }
    }
}
