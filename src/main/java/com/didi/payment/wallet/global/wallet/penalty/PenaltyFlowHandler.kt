/*
 * Handles the /ddw_penalty_flow route. It parses the optional penaltyInfo JSON argument into
 * NewAccountStatusInfo and stores the caller's callback on the shared PenaltyRouter. It then seeds
 * PenaltyRouter with the parsed list and starts the flow at step 0.
 */
package com.didi.payment.wallet.global.wallet.penalty

import android.text.TextUtils
import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.onehybrid.jsbridge.CallbackFunction
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.payment.base.utils.ktx.GsonKtx
import com.didi.payment.wallet.global.wallet.penalty.resp.NewAccountStatusInfo

@Router(host = "one|wallet", path = "/ddw_penalty_flow", scheme = ".*", interceptor = WalletRouterInterceptor::class)
class PenaltyFlowHandler : IRouterHandler {

    override fun handle(request: Request, result: Result) {
        val json = request.getString("penaltyInfo")
        // An empty argument and malformed JSON both give null, so initList receives null instead
        // of the handler throwing.
        val penaltyInfo = if (!TextUtils.isEmpty(json)) {
            try {
                GsonKtx.gson.fromJson(json, NewAccountStatusInfo::class.java)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        PenaltyRouter.callBack = request.getAddition("callBack") as? CallbackFunction
        PenaltyRouter.initList(penaltyInfo?.penaltyInfo)
        PenaltyRouter.start(request.context, 0, false)
    }

}
