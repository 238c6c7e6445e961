/*
 * Handles the deep link that returns from the Zip signing flow. It copies the request's signNo,
 * channel and whole query string into the base handler's state, then passes control to the base
 * handle. The sign flow view model is taken from the top activity instead of the request context.
 */
package com.didi.payment.base.sign.backhandler

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.didi.drouter.annotation.Router
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.payment.base.sign.ChannelSignFlowVM
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.IChannelSignHost
import com.didi.payment.base.sign.utils.RequestDataParser
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.push.WalletPushLifecycle

@Router(host = "landscape", path = "/bindbank/zip", scheme = ".*")
class ZipSignBackHandler : BaseChannelSignBackHandler() {

    /**
     * This returns null unless the top activity is both an IChannelSignHost and a FragmentActivity
     * and also holds a sign fragment.
     */
    override fun getSignFlowVM(): ChannelSignFlowVM? {
        val topActivity =
            WalletPushLifecycle.getTopActivityReference()?.get() as Activity?
        return if (topActivity is IChannelSignHost && topActivity is FragmentActivity) {
            val fragment: Fragment = ChannelSignMgr.getSignFragment(topActivity) ?: return null
            ChannelSignFlowVM.get(fragment)
        } else null
    }

    override fun handle(request: Request, result: Result) {
        //auth_code
        val authCode = request.getString("checkoutId")
        setAuthState(request.getString("signNo"))

        // The channel arrives as a string. A non-numeric value throws NumberFormatException and
        // leaves 281; for example, "abc" gives 281 and "300" gives 300.
        var toChannelId = 281
        try {
            request.getString("channel_id")?.let {
                toChannelId = it.toInt()
            }
        } catch (e: NumberFormatException) {
        }
        setChannelId(toChannelId)

        val query = request.uri.query
        // The whole query string is passed on as JSON extra info, so every parameter reaches the
        // base handler and not only the ones read here.
        setChannelExtraInfo(RequestDataParser.parseQuery2JsonString(query))
        setShowTipStyle(0)
        // let without ?. always runs, so super.handle is called even when checkoutId is absent and
        // the auth code is null.
        authCode.let {
            setAuthCode(it)
            FinLogUT.logInfo(
                FinLogUT.M_NAME_SIGN_FLOW, "back larkway app")
            super.handle(request, result)
        }
    }
}
