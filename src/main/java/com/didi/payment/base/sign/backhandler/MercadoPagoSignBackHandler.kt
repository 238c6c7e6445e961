/*
 * Handles the Mercado Pago bank-binding route for any scheme. It copies signNo and channel_id into
 * inherited fields and sets showTipStyle to 0, then calls the base handle.
 */
package com.didi.payment.base.sign.backhandler

import androidx.fragment.app.FragmentActivity
import com.didi.drouter.annotation.Router
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.payment.base.sign.ChannelSignFlowVM
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.IChannelSignHost
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.push.WalletPushLifecycle

@Router(scheme = ".*", host = "landscape", path = "/bindbank/mercadopago")
class MercadoPagoSignBackHandler : BaseChannelSignBackHandler() {
    override fun handle(request: Request, result: Result) {
        authState = request.getString("signNo")
        // A missing or non-numeric channel_id falls back to 0, so "abc" gives 0.
        channelId = try {
            request.getString("channel_id")?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            0
        }
        showTipStyle = 0
        FinLogUT.logInfo(FinLogUT.M_NAME_SIGN_FLOW, "back didi app")
        super.handle(request, result)
    }

    override fun getSignFlowVM(): ChannelSignFlowVM? {
        // Returns null unless the top activity is both a sign host and a FragmentActivity that
        // holds a sign fragment.
        val activity = WalletPushLifecycle.getTopActivityReference()?.get()
        if (activity is IChannelSignHost) {
            if (activity is FragmentActivity) {
                val fragment = ChannelSignMgr.getSignFragment(activity)
                if (fragment != null) {
                    return ChannelSignFlowVM.get(fragment)
                }
            }
        }
        return null
    }
}
