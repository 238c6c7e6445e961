/*
 * The two roles a party can take in a call.
 */
package com.didichuxing.comp.telecom.core

enum class CallRole {
    CALL_MAKER,
    CALLEE
}
