/*
 * One call as the call manager holds it: its model, the local side's role and its state.
 */
package com.didichuxing.comp.telecom.core.base

import com.didichuxing.comp.telecom.core.CallRole
import com.didichuxing.comp.telecom.core.CallState
import com.didichuxing.comp.telecom.core.voip.VoipCallModel

interface ICall {
    val model: VoipCallModel?
    val role: CallRole
    var state: CallState
}
