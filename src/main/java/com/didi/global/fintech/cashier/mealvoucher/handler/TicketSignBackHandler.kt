/*
 * Handles the router callback at the sign callback path. It stores the returned code and state as
 * the ticket card channel's sign result, then hands off to the base handler after a delay. The
 * base handler reaches the running sign flow through getSignFlowVM, which finds it from the
 * current top activity.
 */
package com.didi.global.fintech.cashier.mealvoucher.handler

import android.app.Activity

import androidx.fragment.app.FragmentActivity

import com.didi.drouter.annotation.Router
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.global.fintech.cashier.base.consts.CashierPayChannel
import com.didi.sdk.util.UiThreadHandler
import com.didi.payment.base.sign.ChannelSignFlowVM
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.IChannelSignHost
import com.didi.payment.base.sign.backhandler.BaseChannelSignBackHandler
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.push.WalletPushLifecycle

@Router(scheme = "cashiernewsdk99|cashierNewSDK99", host = "landscape", path = "/sign/callback")
class TicketSignBackHandler: BaseChannelSignBackHandler() {

    override fun getSignFlowVM(): ChannelSignFlowVM? {
        val signActivity: Activity? = WalletPushLifecycle.getTopActivityReference()?.get()
        // The sign fragment is only looked up when the top activity is both a sign host and a
        // FragmentActivity. Any other top activity, or none at all, yields null.
        if (signActivity is IChannelSignHost && signActivity is FragmentActivity) {
            ChannelSignMgr.getSignFragment(signActivity)?.let {
                return ChannelSignFlowVM.get(it)
            }
        }
        return null
    }

    override fun handle(request: Request, result: Result) {
        authCode = request.getString("code")
        authState = request.getString("state")
        channelId = CashierPayChannel.CHANNEL_TICKET_CARD
        showTipStyle = 0
        FinLogUT.logInfo(FinLogUT.M_NAME_SIGN_FLOW, "back didi app")

        // The base handle runs on the UI thread 500 ms later, after the fields above have been
        // set.
        UiThreadHandler.postDelayed({
            super.handle(request, result)
        }, 500L)
    }

}
