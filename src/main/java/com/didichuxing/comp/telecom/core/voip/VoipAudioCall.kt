/*
 * A VoIP audio call of the given model, made (CALL_MAKER) or received (CALLEE) here.
 */
package com.didichuxing.comp.telecom.core.voip

import com.didichuxing.comp.telecom.core.CallRole
import com.didichuxing.comp.telecom.core.CallState
import com.didichuxing.comp.telecom.core.base.ICall

class VoipAudioCall(override val model: VoipCallModel, override val role: CallRole) : ICall {
    @Volatile
    override var state: CallState = CallState.INITIALED
}
