/*
 * Receives the request parameters together with their result in one callback.
 */
package com.didi.membershiplogin.membership_user

interface MembershipListener {

    fun onResult(requestParams: MembershipParams, result: MembershipResult)

}
