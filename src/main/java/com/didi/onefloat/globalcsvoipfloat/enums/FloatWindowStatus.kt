/*
 * Names the float window states, from NONE through CONNECTED, with no data.
 */
package com.didi.onefloat.globalcsvoipfloat.enums

enum class FloatWindowStatus {
    NONE,
    INITIAL_STATE,
    CALLING_STATE,
    CONNECTED,
}
