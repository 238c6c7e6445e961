/*
 * Handles the router path declared on the class: it opens the cashier for an order and then
 * dispatches a follow-up URL. handle first checks that the request's context resolves to a live
 * activity. If it does not, handle logs, shows a failure toast, releases the request and stops.
 * Otherwise it reads the trade id and URL from the request, launches the cashier with that trade
 * id, and opens the URL through WebUrlDispatcher when the result arrives.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.handler

import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterHelper
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.global.fintech.cashier.user.facade.CashierResultListener
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.global.fintech.cashier.user.model.CashierResult
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.payment.home.R
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.getCurActivity
import com.didi.payment.web.WebUrlDispatcher

@Router(interceptor = WalletRouterInterceptor::class, path = WalletLuckyCouponCreateOrderHandler.PATH_WALLET_CREATE_ORDER_ACTION, scheme = ".*", host = ".*")
class WalletLuckyCouponCreateOrderHandler : IRouterHandler {
    companion object {
        const val PATH_WALLET_CREATE_ORDER_ACTION = "/ddw_mx_create_order_action"

        /**
         * Callers put these keys on the request: the first carries the trade id given to the
         * cashier, the second the URL opened afterwards.
         */
        const val KEY_OUT_TRADE_ID = "key_out_trade_id"
        const val KEY_ROUTER_URL = "key_router_url"
    }

    override fun handle(request: Request, result: Result) {
        val activity = request.context.getCurActivity()
        // A destroyed or finishing activity cannot host the cashier, so those cases take the same
        // failure path as a missing one.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            FinLogUT.logInfo("WalletLuckyCouponCreateOrderHandler", "invalid activity")
            WalletToast.toastFail(request.context, request.context.getString(R.string.Fintech_Payment_coupon_jgrq_Qmkj))
            RouterHelper.release(request)
            return
        }
        val outTradeId = request.getString(KEY_OUT_TRADE_ID)
        val routerUrl = request.getString(KEY_ROUTER_URL)
        val param = CashierParam()
        param.outTradeId = outTradeId
        CashierFacade.getInstance().launchForCashierResult(activity, param, object : CashierResultListener {
            override fun onCashierResult(cashierResult: CashierResult) {
                // Status 2 does nothing; every other status value opens routerUrl.
                if (cashierResult.status == 2) {
                    //不处理
                } else {
                    WebUrlDispatcher.dispatcher(activity, routerUrl)
                }
            }
        })
    }
}
