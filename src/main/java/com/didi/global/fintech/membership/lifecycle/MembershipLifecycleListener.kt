/*
 * When the app comes to the foreground, every entry in Membership's callbackQueue is answered with
 * a busy result to all listeners. The queue is then emptied and isProcessing is cleared. Create
 * and background do nothing.
 */
package com.didi.global.fintech.membership.lifecycle

import android.app.Application
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.service.AppLifecycleListener
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.ut.log.FinLogUT
import com.didichuxing.omega.sdk.Omega

class MembershipLifecycleListener : AppLifecycleListener {
    override fun onAppCreate(context: Application) {
    }

    override fun onAppForeground(context: Application) {
        Membership.run {
            if (callbackQueue.size > 0) {
                FinLogUT.logInfo(
                    "fintech_membership_lifeCycle",
                    mapOf("size" to callbackQueue.size.toString(), "oid" to Omega.getOmegaId())
                )
            }
            for (params in callbackQueue) {
                // notify listeners from the most recently added to the first
                for (i in listeners.size - 1 downTo 0) {
                    // Each queued entry yields one busy result per listener, so two entries and
                    // three listeners give six calls.
                    listeners[i].onResult(params!!, MembershipResult.newBusy())
                }
            }
            callbackQueue.clear()
            // isProcessing is reset only after the queue has been emptied.
            isProcessing.set(false)
        }
    }

    override fun onAppBackground(context: Application) {
    }
}
