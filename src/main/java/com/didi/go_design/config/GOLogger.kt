package com.didi.go_design.config

import com.didi.go_design.GODesign

/**
 * Receives GO Design's diagnostics. The companion forwards to whatever logger [GODesign] holds,
 * so kit code can call `GOLogger.info(tag, msg)` directly.
 */
interface GOLogger {

    fun info(tag: String, msg: String)

    companion object : GOLogger {
        override fun info(tag: String, msg: String) {
            GODesign.logger?.info(tag, msg)
        }
    }
}
