/*
 * Starts a passport login once per run and routes its result into the shared scene handling. A
 * process-wide flag blocks a second start until a result arrives or the hosting screen is
 * destroyed. handle subscribes to the login state stream first, logs the current session out, and
 * then opens the sync login page 500 ms later. onPassportLoginResult clears the flag, acts on the
 * state text, and detaches this screen's observers. Every early exit shows the same failure toast.
 */
package com.didi.global.fintech.membership.actionHandler

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.didi.global.fintech.membership.BaseActionTypeHandler
import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.net.membershipResp.baseResp.ActionData
import com.didi.global.fintech.membership.state.LoginScene
import com.didi.global.fintech.membership.utils.MmbExecutors
import com.didi.global.fintech.membership.utils.omega.MmbOmegaUtil
import com.didi.membershiplogin.membership_user.MembershipFacade
import com.didi.membershiplogin.membership_user.MembershipResult
import com.didi.payment.base.ui.event.EventObserver
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.getString
import com.didi.unifylogin.api.OneLoginFacade

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 护照免登
 */
internal object PassportHandler : BaseActionTypeHandler() {

    // 避免重复触发
    private val running = AtomicBoolean(false)

    /**
     * Only reports the flag; handle reads it and then sets it in separate steps.
     */
    fun getRunningState(): Boolean {
        return running.get()
    }

    override fun handle(
        context: Context,
        data: ActionData?,
        scene: LoginScene?,
        newFlowRequired: Boolean,
        callback: ((result: MembershipResult) -> Unit)?
    ) {
        // Both the lifecycle observer and the state observer need a LifecycleOwner, so any other
        // context fails at once.
        if (context !is LifecycleOwner) {
            WalletToast.toastFail(getString(R.string.Fintech_Payment_Platform_zNDf_HLFv))
            return
        }
        if (getRunningState()) { // 已经在运行passport免登，拦截
            WalletToast.toastFail(getString(R.string.Fintech_Payment_Platform_zNDf_HLFv))
            return
        }

        // Clears the flag if the screen dies before any state arrives; otherwise a destroyed
        // screen would block every later passport login.
        val destroyObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) running.set(false)
        }
        context.lifecycle.addObserver(destroyObserver)
        // The state observer is attached before the flag is set and before login starts, so a
        // state sent after the delayed launch reaches this screen.
        MembershipFacade.notifyApi()?.getPassportLoginState()?.observe(context, EventObserver { state ->
            context.lifecycle.removeObserver(destroyObserver)
            onPassportLoginResult(context, scene, data, state)
        })
        running.set(true)
        // sessionId is null when data is null, so this branch needs a non-null session id.
        val sessionId = data?.businessVerifySessionId
        if (data != null && sessionId != null) {
            MmbOmegaUtil.fin_vip_call_pssport_bt()
            OneLoginFacade.getAction().activeLogout(context, "")
            // The sync login opens 500 ms after the logout call rather than in the same frame.
            MmbExecutors.postToMain(500L) {
                launchFintechSyncLogin(context, sessionId)
            }
        } else {
            // Undoes both registrations and the flag, leaving the state as it was before the call.
            context.lifecycle.removeObserver(destroyObserver)
            MembershipFacade.notifyApi()?.getPassportLoginState()?.removeObservers(context)
            running.set(false)
            WalletToast.toastFail(getString(R.string.Fintech_Payment_Platform_zNDf_HLFv))
        }
    }

    /**
     * Used as the callback for handleScene, which discards the result.
     */
    private fun ignoreResult(it: MembershipResult) {
    }

    private fun launchFintechSyncLogin(context: Context, sessionId: String?) {
        OneLoginFacade.getAction().go2FintechSyncLogin(context, sessionId)
    }

    /**
     * Runs on each event from the state stream and is the normal way the flag is cleared.
     */
    private fun onPassportLoginResult(
        context: Context,
        scene: LoginScene?,
        data: ActionData?,
        state: String,
    ) {
        running.set(false)
        // Only the exact text "success" counts as success; any other state is reported as "fail"
        // and toasted.
        if (state == "success") {
            MmbOmegaUtil.fin_vip_pssport_result_bt("success")
            handleScene(
                context, scene, data, loginEvent = 10003, callback = ::ignoreResult
            )
        } else {
            MmbOmegaUtil.fin_vip_pssport_result_bt("fail")
            WalletToast.toastFail(getString(R.string.Fintech_Payment_Platform_zNDf_HLFv))
        }
        // Removes every observer this screen has on the stream, so a later event cannot run this
        // handler twice.
        MembershipFacade.notifyApi()?.getPassportLoginState()
            ?.removeObservers((context as LifecycleOwner))
    }
}
