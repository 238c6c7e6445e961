/*
 * Holds a named logger and a print entry point that accepts messages but writes nothing.
 */
package com.global.didi.elvish

import com.didi.sdk.logging.Logger
import com.didi.sdk.logging.LoggerFactory

object TimeTestUtil {
    private val logger: Logger = LoggerFactory.getLogger("TimeTestUtil")

    fun print(msg: String) {
        // Output is disabled; the message is ignored
    }
}
