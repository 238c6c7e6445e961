/*
 * Helpers over call state and role: a check for the initial state, plus display labels for roles.
 */
package com.didichuxing.comp.telecom.core

/**
 * whether the state is the initial state of the call manager
 */
fun inInitState(state: CallState) = state == CallState.INITIALED

fun CallRole.toStr(): String = when (this) {
    CallRole.CALL_MAKER -> "Calling"
    CallRole.CALLEE -> "Called"
}

/**
 * Life of one call: created, ringing (incoming) or dialling (outgoing), talking, ended.
 */
enum class CallState {
    INITIALED,
    RINGING,
    CALLING,
    CONNECTED,
    ENDED
}
