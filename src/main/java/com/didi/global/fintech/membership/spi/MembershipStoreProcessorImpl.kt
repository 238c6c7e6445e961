package com.didi.global.fintech.membership.spi

import android.content.Context
import com.didi.global.fintech.membership.utils.getFintechToken
import com.didi.membershiplogin.membership_user.IMembershipStoreApi
import com.didichuxing.foundation.spi.annotation.ServiceProvider

/**
 * Same "membership" alias as the processor, but reads stored values through context-based utils.
 */
@ServiceProvider(alias = "membership", value = [IMembershipStoreApi::class])
class MembershipStoreProcessorImpl : IMembershipStoreApi {

    override fun getToken(context: Context): String? {
        return getFintechToken(context)
    }

    override fun getFUid(context: Context): String? {
        // Fully qualified because an unqualified getFUid(context) here would call this member and
        // recurse; the same holds below.
        return com.didi.global.fintech.membership.utils.getFUid(context)
    }

    override fun getPhoneNumber(context: Context): String? {
        return com.didi.global.fintech.membership.utils.getPhoneNumber(context)
    }

    override fun getCountryCode(context: Context): String? {
        return com.didi.global.fintech.membership.utils.getCountryCode(context)
    }

}
