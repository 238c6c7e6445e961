/*
 * Contract for spreading membership login state: passport token outcomes are pushed through
 * notifyPassportToken and exposed as LiveData wrapping Event<String>, while login and logout
 * listeners are registered and unregistered in pairs.
 */
package com.didi.membershiplogin.membership_user

import androidx.lifecycle.MutableLiveData
import com.didi.payment.base.ui.event.Event

interface IMembershipNotifyApi {

    fun getPassportTokenProcessing(): Boolean

    fun notifyPassportToken(state: String)

    fun getPassportLoginState(): MutableLiveData<Event<String>>

    fun registerLoginListener(loginListener: MembershipLoginListener)

    fun registerLogoutListener(logoutListener: MembershipLogoutListener)

    fun unregisterLoginListener(loginListener: MembershipLoginListener)

    fun unregisterLogoutListener(logoutListener: MembershipLogoutListener)

    companion object {
        const val SUCCESS_NOTI = "success"

        const val FAIL_NOTI = "fail"

        const val CANCEL_NOTI = "cancel"
    }
}
