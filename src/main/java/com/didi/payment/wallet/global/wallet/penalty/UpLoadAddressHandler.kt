/*
 * Handles the address_upload route by reading an AddressInfo JSON from the request, then either
 * closing the current screen or uploading the address as the last penalty step. The upload runs in
 * a GlobalScope coroutine on the main dispatcher, so it is not cancelled when the calling activity
 * finishes. A router loading dialog is shown around the call. A non-null result then either opens
 * the next PenaltyRouter step or toasts the server's errmsg.
 */
package com.didi.payment.wallet.global.wallet.penalty

import android.text.TextUtils

import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.payment.base.net.WalletNet
import com.didi.payment.base.utils.ktx.GsonKtx
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.commonsdk.ui.event.BackStackEvent
import com.didi.payment.wallet.global.wallet.penalty.resp.AddressInfo
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.getCurActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * GlobalScope.launch 应用级的协程
 */
@Router(host = "one|wallet", path = "/address_upload", scheme = ".*", interceptor = WalletRouterInterceptor::class)
class UpLoadAddressHandler : IRouterHandler {
    override fun handle(request: Request, result: Result) {
        val jsonInfo = request.getString("addressPageInfo")
        // Empty input or JSON that Gson cannot parse both give null, and the upload then goes
        // ahead with null request and address info.
        var addressInfo = if (TextUtils.isEmpty(jsonInfo)) {
            null
        } else {
            try {
                GsonKtx.gson.fromJson(jsonInfo, AddressInfo::class.java)
            } catch (e: Exception) {
                null
            }
        }

        // A backToStatusPage of "0" skips the upload entirely: the current activity is finished
        // and a BackStackEvent is posted to subscribers.
        if(addressInfo?.backToStatusPage == "0") {
            request.context.getCurActivity()?.finish()
            EventBus.getDefault().post(BackStackEvent())
            return
        }

        // Copies the top-level address section into requestInfo, because the new endpoint receives
        // only requestInfo while the old one takes addressPageInfo directly.
        addressInfo?.requestInfo?.addressPageInfo = addressInfo?.addressPageInfo
        val requestInfo = addressInfo?.requestInfo
        val model = PenaltyPageModel(request.context.applicationContext)
        val loading = RouterKtx.RouterLoading(request.context)
        GlobalScope.launch(Dispatchers.Main) {
            loading.showLoading()
            val ret = WalletNet.withContext(this, {
                if (PenaltyRouter.isPenaltyNew()) {
                    model.uploadPenaltyInfoNew(PenaltyRouter.externalIds, requestInfo, true)
                } else {
                    model.uploadPenaltyInfo(
                        PenaltyRouter.governanceId,
                        PenaltyRouter.externalId,
                        null,null,null,
                        addressInfo?.addressPageInfo,
                        true
                    )
                }
            })
            loading.dismissLoading()
            ret?.let {
                // The response decides whether another step follows; currentStep and the result
                // are handed to PenaltyRouter.start to open it.
                if (PenaltyRouter.isNeedToNextPage(it)) {
                    PenaltyRouter.start(request.context, PenaltyRouter.currentStep, false, it)
                    EventBus.getDefault().post(BackStackEvent())
                } else {
                    WalletToast.toastFail(request.context, it.errmsg)
                }
            }
        }
    }
}
