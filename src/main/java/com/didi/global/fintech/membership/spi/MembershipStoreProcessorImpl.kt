/*
 * Exposes stored membership session data (token, user id, phone, country code) through the
 * IMembershipStoreApi service interface, forwarding each read to MembershipStore with the caller's
 * Context.
 */
package com.didi.global.fintech.membership.spi

import android.content.Context
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.membershiplogin.membership_user.IMembershipStoreApi
import com.didichuxing.foundation.spi.annotation.ServiceProvider

/**
 * Registered under the alias "membership" so that service-provider lookups for IMembershipStoreApi
 * can find this class.
 */
@ServiceProvider(alias = "membership", value = [IMembershipStoreApi::class])
class MembershipStoreProcessorImpl : IMembershipStoreApi {

    /**
     * The interface's generic token is answered with MembershipStore's fintech token; a null
     * result is passed straight back.
     */
    override fun getToken(context: Context): String? {
        return MembershipStore.getFintechToken(context)
    }

    override fun getFUid(context: Context): String? {
        return MembershipStore.getFUid(context)
    }

    override fun getPhoneNumber(context: Context): String? {
        return MembershipStore.getPhone(context)
    }

    override fun getCountryCode(context: Context): String? {
        return MembershipStore.getCountryCode(context)
    }

}
