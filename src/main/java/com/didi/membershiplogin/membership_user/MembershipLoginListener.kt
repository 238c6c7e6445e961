/*
 * Single-method callback accepted by IMembershipNotifyApi.registerLoginListener.
 */
package com.didi.membershiplogin.membership_user

interface MembershipLoginListener {

    fun onSuccess()
}
