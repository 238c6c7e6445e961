package com.didi.payment.wallet.open

import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.payment.commonsdk.net.WBaseResp
import com.didi.payment.commonsdk.widget.WalletToastNew
import com.didi.payment.wallet.open.net.TopUpNetModel
import com.didi.payment.wallet.open.net.TopUpSelectResp
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

/**
 * The wallet's top-up entry (the cashier side bar's and the estimate page's "Top up"): asks the
 * server for the top-up page of the link's sourceZone (cashin/select) and opens its topUpLink.
 * A failed request, or an answer without a link, shows the failure.
 */
@Router(
    scheme = ".*", host = "one|wallet", path = "(/ddw_top_up)|(/payment_topup_channel)|(/dw_balance_top_up)",
    interceptor = WalletRouterInterceptor::class
)
class WalletTopUpRouterHandler : IRouterHandler {

    override fun handle(request: Request, result: Result) {
        val context = request.context
        TopUpNetModel(context).getTopUpEnter(request.getString("sourceZone") ?: "", object : RpcService.Callback<TopUpSelectResp> {
            override fun onSuccess(response: TopUpSelectResp?) {
                val link = response?.data?.topUpLink
                if (link.isNullOrEmpty()) {
                    WalletToastNew.showFailedMsg(context, response?.errmsg ?: WBaseResp().onRequestFail().errmsg)
                } else {
                    DRouter.build(link).start(context)
                }
            }

            override fun onFailure(error: IOException?) {
                WalletToastNew.showFailedMsg(context, WBaseResp().onRequestFail().errmsg)
            }
        })
    }
}
