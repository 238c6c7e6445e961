/*
 * Keeps the one call the app may have at a time: a new call is refused while another is ringing,
 * dialling or talking; an ended call gives its place up.
 */
package com.didichuxing.comp.telecom.core

import android.content.Context
import com.didichuxing.comp.telecom.core.base.ICall

class CallManager private constructor() {

    @Volatile
    var appContext: Context? = null

    @Volatile
    var mCurrentCall: ICall? = null
        private set

    /** True while a call that has not ended is held. */
    fun isBusy(): Boolean {
        val call = mCurrentCall
        return call != null && call.state != CallState.ENDED
    }

    /** Takes the call as the current one; false when another is still going on. */
    @Synchronized
    fun startCall(call: ICall): Boolean {
        if (isBusy()) {
            return false
        }
        mCurrentCall = call
        return true
    }

    companion object {
        private val sInstance = CallManager()

        @JvmStatic
        fun getInstance(): CallManager = sInstance
    }
}
