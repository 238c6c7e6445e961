/*
 * Holds string constants naming tracking events for this design package.
 */
package com.didi.go_design.utils

object GODesignTrackEvent {
    const val GO_LOTTIE_JSON_PARSE_ERROR = "go_lottie_json_parse_error"
}
