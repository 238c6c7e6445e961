/*
 * Integer constants for the login gate: code, password or biometric.
 */
package com.didi.global.fintech.membership.state

object LoginGateType {
    const val SCENE_CODE = 0
    const val SCENE_PASSWORD = 1
    const val SCENE_BIOMETRIC = 2
}
