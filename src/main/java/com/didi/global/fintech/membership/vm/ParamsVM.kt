/*
 * Holds the MembershipParams for the current flow and exposes a few of its values through getters.
 */
package com.didi.global.fintech.membership.vm

import android.app.Application
import com.didi.global.fintech.membership.base.BaseViewModel
import com.didi.membershiplogin.membership_user.MembershipParams

class ParamsVM(application: Application) : BaseViewModel(application) {

    /**
     * Starts as a Login-flow default. The private setter makes update the only way to replace it,
     * and the getters read whichever instance was stored last.
     */
    var membershipParams: MembershipParams = MembershipParams.Builder(MembershipParams.Flow.Login).build()
        private set

    fun getAccredit(): Boolean {
        return membershipParams.needAccredit
    }

    fun getGuide(): Boolean {
        return membershipParams.guideRequired
    }

    fun getExtraParam(key: String):String? {
        return membershipParams.getStringParam(key)
    }

    override fun loadData() {}

    fun update(membershipParams: MembershipParams) {
        this.membershipParams = membershipParams
    }
}
