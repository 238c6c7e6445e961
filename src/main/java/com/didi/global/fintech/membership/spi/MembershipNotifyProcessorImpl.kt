/*
 * Gives other modules access to passport login state and lets them register login and logout
 * listeners. notifyPassportToken posts the state as an Event on a LiveData, but only while
 * PassportHandler reports it is running, so states sent outside that window are dropped. The
 * listener methods forward unchanged to Membership.
 */
package com.didi.global.fintech.membership.spi

import androidx.lifecycle.MutableLiveData
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.actionHandler.PassportHandler
import com.didi.membershiplogin.membership_user.IMembershipNotifyApi
import com.didi.membershiplogin.membership_user.MembershipLoginListener
import com.didi.membershiplogin.membership_user.MembershipLogoutListener
import com.didi.payment.base.ui.event.Event
import com.didichuxing.foundation.spi.annotation.ServiceProvider

@ServiceProvider(value = [IMembershipNotifyApi::class], alias = "membership")
class MembershipNotifyProcessorImpl: IMembershipNotifyApi {
    /**
     * Each instance holds its own LiveData, so observers only receive states posted through this
     * same instance.
     */
    private val passportLoginData: MutableLiveData<Event<String>> =
        MutableLiveData<Event<String>>()

    override fun getPassportLoginState(): MutableLiveData<Event<String>> {
        return passportLoginData
    }

    override fun getPassportTokenProcessing(): Boolean {
        return PassportHandler.getRunningState()
    }

    override fun notifyPassportToken(state: String) {
        if (!getPassportTokenProcessing()) return
        // Assigning value is LiveData setValue, which must be called on the main thread, and it
        // delivers the Event to active observers.
        getPassportLoginState().value = Event(state)
    }

    override fun registerLoginListener(loginListener: MembershipLoginListener) {
        Membership.registerLoginListener(loginListener)
    }

    override fun registerLogoutListener(logoutListener: MembershipLogoutListener) {
        Membership.registerLogoutListener(logoutListener)
    }

    override fun unregisterLoginListener(loginListener: MembershipLoginListener) {
        Membership.unregisterLoginListener(loginListener)
    }

    override fun unregisterLogoutListener(logoutListener: MembershipLogoutListener) {
       Membership.unregisterLogoutListener(logoutListener)
    }
}
