/*
 * Single-method callback accepted by IMembershipNotifyApi.registerLogoutListener.
 */
package com.didi.membershiplogin.membership_user

interface MembershipLogoutListener {

    fun onSuccess()
}
