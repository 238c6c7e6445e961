/*
 * Handles the deep link that returns from the Nequi signing flow. It reads the signing parameters
 * from the request. It then binds loading and tip helpers to the host activity and creates a
 * SignFlowHandler whose callback reports the result. If the user is logged in, it starts a polling
 * query. Blank request values are filled from the cache entry keyed by authState. The callback
 * sorts results into success, waiting and failure, and each case has its own tip and tracking
 * event.
 */
package com.didi.payment.base.sign.backhandler

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.payment.base.sign.ChannelSignMgr
import com.didi.payment.base.sign.IChannelSignHost
import com.didi.payment.base.sign.SignFlowHandler
import com.didi.payment.base.sign.biz.ChannelSignLoadingBiz
import com.didi.payment.base.sign.biz.ChannelSignTipBiz
import com.didi.payment.base.sign.utils.CashierSignDataCacheUtils
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.base.sign.utils.TipDataParser
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.WalletExecutors
import com.didi.payment.ut.log.FinLogUT
import com.didi.unifylogin.api.OneLoginFacade

@Router(host = "landscape", path = "/bindbank/nequi_online", scheme = ".*")
class NequiQueryHandler : IRouterHandler {

    /**
     * Both helpers are rebuilt on every handle call, so they always belong to the current host
     * activity.
     */
    private var loadingBiz: ChannelSignLoadingBiz? = null
    private var tipBiz: ChannelSignTipBiz? = null
    /**
     * Default channel; handle overwrites it with the request value or 261.
     */
    private var channelId = 261
    private var authState: String? = null
    private var bizScope: String? = null
    private var cardIndex: String? = null
    private var signExtraInfo: String? = null
    private var signFragmentListener: ChannelSignMgr.OnSignFragmentListener? = null
    private var signFlowHandler: SignFlowHandler? = null
    protected var sourceFrom = -1

    //签约获取结果
    private fun trackSignResult(result: String) {
        val omegaMap = mutableMapOf<String, Any>()
        omegaMap["sign_result"] = result
        FinOmegaSDK.trackEvent("fin_nequi_signing_guide_page_st", omegaMap)
    }

    /**
     * Returns the request context only when it is both an IChannelSignHost and a FragmentActivity,
     * and null otherwise.
     */
    fun getContext(request: Request): Context? {
        val activity = request.context
        return if (activity is IChannelSignHost && activity is FragmentActivity) {
            activity
        } else {
            null
        }
    }

    override fun handle(request: Request, result: Result) {
        authState = request.getString("authState")
        bizScope = request.getString("bizScope")
        cardIndex = request.getString("cardIndex")
        sourceFrom = request.getInt("sourceFrom")
        signExtraInfo = request.getString("signExtraInfo")
        // If reading channel_id throws NumberFormatException, the default 261 is kept.
        var toChannelId = 261
        try {
            toChannelId = request.getString("channel_id")?.toIntOrNull()
                ?: request.getInt("channel_id").takeIf { it != 0 }
                ?: 261
        } catch (e: NumberFormatException) {
        }
        channelId = toChannelId
        FinLogUT.logInfo(FinLogUT.M_NAME_SIGN_FLOW, "back larkway app")
        // Non-null only when the host activity also implements OnSignFragmentListener.
        signFragmentListener =
            (getContext(request) as? ChannelSignMgr.OnSignFragmentListener?)
        // Without a sign host page there is nothing to show the query on, so the link is dropped.
        val hostContext = getContext(request) ?: return
        // A FragmentActivity is a LifecycleOwner, so this cast holds whenever getContext returned
        // a host.
        loadingBiz = ChannelSignLoadingBiz(hostContext, hostContext as LifecycleOwner)
        tipBiz = ChannelSignTipBiz(channelId)
        val callback =
            object : SignFlowHandler.ISignVerifyFlowCallback {
                // Status 0 shows a success tip and notifies the listener. Status 2 shows a toast,
                // and any other status shows a failure tip built from parsed data. Each branch
                // tracks its own result string.
                override fun showSignResult(resultData: ResultTipDataFactory.ResultTipData) {
                    // 0: success, 2: still waiting for the result
                    if (resultData.status == SignFlowHandler.STATUS_SUCCESS) {
                        trackSignResult("success")
                        tipBiz?.showSucTip(getContext(request), resultData)
                        signFragmentListener?.onChannelSignResult(resultData)
                    } else {
                        FinLogUT.logInfo(
                            FinLogUT.M_NAME_SIGN_FLOW, "sign fail: $resultData")
                        if (resultData.status == SignFlowHandler.STATUS_PENDING) {
                            trackSignResult("wait")
                            // The fail tips are posted to the main thread, but the success tip is
                            // called directly on the callback's thread.
                            WalletExecutors.runOnMain { tipBiz?.showFailToast(getContext(request), resultData) }
                        } else {
                            trackSignResult("fail")
                            // The raw result is turned into display data for this channel before
                            // the tip is shown.
                            val displayData = TipDataParser.handleTipData(channelId, resultData)
                            WalletExecutors.runOnMain { tipBiz?.showFailTip(getContext(request), displayData) }
                        }
                    }
                }

                override fun showLoading() {
                    loadingBiz?.showLoading(true, 2000)
                }

                override fun hideLoading() {
                    loadingBiz?.hideLoading()
                }
            }
        // The handler gets the application context instead of the host activity.
        signFlowHandler = SignFlowHandler(request.context.applicationContext, callback)

        // When the user is not logged in, nothing is queried after setup.
        if (OneLoginFacade.getStore().isLoginNow) {
            // The cache is read only when authState is non-null. A missing entry leaves all three
            // fallbacks null.
            val cacheData = authState?.let { CashierSignDataCacheUtils.get(it) }
            var callBizScope: String? = null
            var callCardIndex: String? = null
            var callSignExtraInfo: String? = null
            cacheData?.let {
                callBizScope = it["biz_scope"] as String?
                callCardIndex = it["card_index"] as String?
                callSignExtraInfo = it["sign_extra_info"] as String?
            }
            loadingBiz?.showLoading(true, 2000L)

            // A value from the request wins unless it is null or blank; otherwise the cached one
            // is used. For example, a blank bizScope with a cached biz_scope of "A" sends "A" and
            // logs the signNo. signNo is always authState.
            signFlowHandler?.reqWithholdPollingQuery(
                channelId = channelId,
                isFromCashier = 1,
                signBizType = 1,
                bizScope = if (bizScope.isNullOrBlank()) callBizScope.also { FinLogUT.logInfo("NequiHandlerCacheBizScope","signNo:$authState") } else bizScope,
                signNo = authState,
                index = if (cardIndex.isNullOrBlank()) callCardIndex.also { FinLogUT.logInfo("NequiHandlerCacheCardIndex","signNo:$authState") } else cardIndex,
                signExtraInfo = if (signExtraInfo.isNullOrBlank()) callSignExtraInfo else signExtraInfo
            )
        }
    }
}
