/*
 * Connects the membership SDK to the host login system at startup. init first sets up Membership
 * with the application, theme and config, then registers login-system callbacks so passport events
 * drive membership actions. A logout from the login system leads to a membership logout only when
 * a fintech token is stored. A synchronous phone-number change is forwarded to the membership
 * processor, and its result is mapped back onto the login callback. Lifecycle tracking, the
 * service handler and phone migration start last, after every listener is in place.
 */
package com.didi.global.fintech.membership.spi

import android.app.Activity
import android.app.Application
import com.didi.global.fintech.membership.Membership
import com.didi.global.fintech.membership.broadcast.PhoneMigrationMgr
import com.didi.global.fintech.membership.store.MembershipStore
import com.didi.global.fintech.membership.utils.MmbAppUtils
import com.didi.membershiplogin.membership_user.IMembershipInitApi
import com.didi.membershiplogin.membership_user.MembershipFacade
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.membershiplogin.membership_user.MmbInitConfig
import com.didi.membershiplogin.membership_user.MmbLifecycleManager
import com.didi.membershiplogin.membership_user.ThemeType
import com.didi.membershiplogin.membership_user.service.MembershipServiceHandler
import com.didi.payment.ut.log.FinLogUT
import com.didi.security.wireless.adapter.SecurityWrapper
import com.didi.unifylogin.api.OneLoginFacade
import com.didi.unifylogin.listener.ListenerManager
import com.didi.unifylogin.listener.LoginListeners
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.didiglobal.fintech.foundation.log.FntLog

/**
 * 类描述：mb sdk 初始化
 */
@ServiceProvider(IMembershipInitApi::class)
class MembershipInitImpl : IMembershipInitApi {

    private val logTag = "MembershipInitImpl"
    /**
     * bizLine and source share one fixed value and tag every membership call made from the
     * listeners below, so those calls never depend on caller input.
     */
    private val bizLine = "passport"
    private val source = "passport"

    override fun init(
        application: Application,
        theme: ThemeType,
        config: MmbInitConfig
    ) {
        FntLog.i(logTag, "[init] with MmbInitConfig")
        // Runs before any listener is registered, so the logout and cell-change callbacks below
        // can only fire after Membership has its application, theme and config.
        Membership.init(application, theme, config)

        // The additional security init runs only outside the Brazil client, and its return value
        // is written into the log line; the Brazil branch only logs.
        if (MmbAppUtils.isBrazilClient()) {
            FinLogUT.logInfo("fintech_membership_SecurityWrapper addlInit us")
        } else {
            FinLogUT.logInfo(
                "fintech_membership_SecurityWrapper addlInit " +
                        "mx ${SecurityWrapper.addlInit("mx-fintech")}"
            )
        }

        OneLoginFacade.getFunction()
            .addLoginOutListener {
                FntLog.w(logTag, "addLoginOutListener")
                val fintechToken = MembershipStore.getFintechToken(application)
                // An empty stored token means there is no membership session, so no membership
                // logout is issued and onLogoutResult is not reached.
                if (fintechToken.isEmpty()) return@addLoginOutListener
                Membership.logout(
                    application.applicationContext,
                    true,
                    bizLine,
                    source
                ) { mResult ->
                    onLogoutResult(mResult)
                }
            }

        OneLoginFacade.getFunction()
            .addLoginListener(object : LoginListeners.LoginListener {
                override fun onSuccess(activity: Activity?, token: String?) {
                    MembershipFacade.notifyApi()?.notifyPassportToken("success")
                }

                override fun onCancel() {
                    MembershipFacade.notifyApi()?.notifyPassportToken("fail")
                }
            })

        FntLog.i(logTag, "[init] with ListenerManager")
        // When the context or the cell is null, nothing is forwarded and the login callback is
        // never answered.
        ListenerManager.setSyncModifyListener { context, cell, callback ->
            if (context != null && cell != null) {
                MembershipFacade.processorApi().cellChange(
                    context, cell, bizLine, source
                ) { mResult ->
                    onCellChangeResult(callback, mResult)
                }
            }
        }

        MmbLifecycleManager.register(application)
        MembershipServiceHandler.initialize()
        PhoneMigrationMgr.init(application)
    }

    private fun onLogoutResult(mResult: MembershipResult) {

    }

    private fun onCellChangeResult(
        callback: LoginListeners.SyncModifyCallback?,
        mResult: MembershipResult
    ) {
        // Comparing with true makes a null result count as failure, so only an explicit true
        // reports success; any other value passes errorMessage to fail.
        if (mResult.result == true) {
            callback?.success()
        } else {
            callback?.fail(mResult.errorMessage)
        }
    }
}
