/*
 * Passes the receive-side password-reset notification on to the membership processor with its
 * arguments unchanged.
 */
package com.didi.global.fintech.membership.spi

import android.content.Context
import com.didi.membershiplogin.membership_user.MembershipFacade
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.didiglobal.pay.rcv.spi.IRCVPasswordNotify

/**
 * 类描述：rcv pwd Forget 处理类
 */
@ServiceProvider(value = [IRCVPasswordNotify::class], alias = "membership")
class MembershipPasswordForgetImpl : IRCVPasswordNotify {

    override fun onResetPassword(
        context: Context?,
        source: String,
        bizLine: String,
        resetPwdScene: String
    ) {
        // The arguments keep the interface order, source before bizLine, and context may be null.
        MembershipFacade.processorApi().onResetPassword(context, source, bizLine, resetPwdScene)
    }
}
