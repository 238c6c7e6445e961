package com.didi.global.fintech.cashier.core.spi

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterHelper
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.core.omega.PixCreditOmegaUtil
import com.didi.global.fintech.cashier.core.presenter.GlobalCashierPayPresenter
import com.didi.global.fintech.cashier.model.net.request.PixCreditDetailRequest
import com.didi.global.fintech.cashier.model.net.response.Payment
import com.didi.global.fintech.cashier.model.net.response.PixCreditDetailResponse
import com.didi.global.fintech.cashier.network.CashierPayRpcService
import com.didi.global.fintech.membership.interceptor.RouterInterceptor
import com.didichuxing.foundation.rpc.RpcServiceFactory
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Step of the cashier's launch chain (GlobalCashier://core/pix_credit, a held handler route, see
 * PixCreditDetailAdapter): loads the Pix-credit installment detail with the payment's query token
 * and hands it back as the "response" extra of a taken result, for the chain to apply; without an
 * answer within TICK_TOCK_DURATION ms the step passes and the chain goes on without one.
 */
class GlobalCashierPixCreditRouterHandler : IRouterHandler {

    override fun handle(request: Request, result: Result) {
        val info = request.getSerializable("args_detail_info") as? Payment.InstallmentDetailInfo
        val body = PixCreditDetailRequest(
            query_detail_token = info?.queryDetailToken,
            biz_scene = request.getString("args_biz_scene") ?: PixCreditDetailRequest.SCENE_DEFAULT
        )
        val start = SystemClock.elapsedRealtime()
        val done = AtomicBoolean(false)
        val main = Handler(Looper.getMainLooper())
        val finish = { response: PixCreditDetailResponse? ->
            if (done.compareAndSet(false, true)) {
                val remain = (TICK_TOCK_DURATION - (SystemClock.elapsedRealtime() - start)).coerceAtLeast(0)
                PixCreditOmegaUtil.trackQueryDetailsResult(response != null, remain)
                result.putExtra(RouterInterceptor.RESULT, Intent().putExtra("response", response))
                result.putExtra(
                    RouterInterceptor.RESULT_CODE,
                    if (response != null) RouterInterceptor.RESULT_INTERPRETED else RouterInterceptor.RESULT_PASS
                )
                RouterHelper.release(request)
            }
        }
        main.postDelayed({ finish(null) }, TICK_TOCK_DURATION)
        val rpc = RpcServiceFactory(request.context).newRpcService(
            CashierPayRpcService::class.java, GlobalCashierPayPresenter.CASHIER_HOST
        )
        EXECUTOR.execute {
            val answer = runCatching { rpc.queryPixCreditDetail(body) }
                .onFailure { CashierLog.e("queryPixCreditDetail", it) }.getOrNull()
            val detail = answer?.takeIf { it.errno == 0 }?.data
            main.post { finish(detail) }
        }
    }

    companion object {
        /**
         * How long the cashier waits for the detail, in milliseconds.
         */
        const val TICK_TOCK_DURATION = 3000L

        private val EXECUTOR = Executors.newCachedThreadPool()
    }
}
