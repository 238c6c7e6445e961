/*
 * Takes a context and a membership result for a membership login step.
 */
package com.didi.payment.base.service.membership

import android.content.Context
import com.didi.membershiplogin.membership_user.MembershipResult

interface IMembershipLoginService {
    fun membershipLogin(context: Context,  membershipResult: MembershipResult)
}
