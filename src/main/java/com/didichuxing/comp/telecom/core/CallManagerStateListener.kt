/*
 * Callback interface whose methods have empty default bodies, so implementers override only the
 * events they need.
 */
package com.didichuxing.comp.telecom.core

import com.didichuxing.comp.telecom.core.base.ICall

/**
 * Notified when the call manager creates or destroys a call.
 */
interface CallManagerStateListener {
    fun onCallCreate(newCall: ICall) {
    }

    fun onCallDestroy(oldCall: ICall?) {
    }
}
