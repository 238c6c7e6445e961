/*
 * Shows and hides loading UI and reports router outcomes. RouterLoading hands a lambda to
 * handleLoading, which picks one target and passes it while the other two arguments stay null. The
 * target is the current activity, or else the first module service that claims the context.
 * WalletRouterCallBack classifies a router Result by routerSize and the stored route metadata, and
 * tracks each outcome with code 1 or 0.
 */
package com.didi.payment.commonsdk.exts

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.didi.drouter.api.DRouter
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterCallback
import com.didi.drouter.store.RouterStore
import com.didi.payment.base.proxy.LoadingProxyHolder
import com.didi.payment.base.service.IConsumeService
import com.didi.payment.base.service.ICreditCardService
import com.didi.payment.base.service.IHomeService
import com.didi.payment.base.service.IModuleService
import com.didi.payment.base.service.IPaymentService
import com.didi.payment.base.service.ITransferService
import com.didi.payment.base.service.IUtilitiesService
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.WalletExecutors
import com.didi.payment.base.view.webview.fusion.model.UrlUtil
import com.didi.payment.commonsdk.constants.WalletLoadingContract
import com.didi.payment.commonsdk.ui.WBaseActivity
import com.didi.payment.ut.log.FinLogUT
import com.didi.payment.wallet_ui.getCurActivity

import java.io.Serializable

import kotlin.jvm.JvmStatic

class RouterKtx {

    /**
     * Joins the loading proxy contract with Serializable, and setLoading stores an instance under
     * the request extra "loading".
     */
    interface ILoading : LoadingProxyHolder.ILoadingProxy, Serializable

    /**
     * Keeps the construction context and resolves the target again on each show or dismiss call.
     */
    class RouterLoading(var context: Context) : ILoading {

        override fun dismissLoading() {
            WalletExecutors.runOnMain {
                // Only one of the three arguments is non-null, so at most one of these calls runs.
                handleLoading(context) { activity, act, service ->
                    activity?.hideLoading()
                    act?.dismissLoadingDialog()
                    service?.hideLoading(context)
                }
            }
        }

        override fun showLoading() {
            WalletExecutors.runOnMain {
                handleLoading(context) { activity, act, service ->
                    activity?.showLoading()
                    act?.showLoadingDialog()
                    service?.showLoading(context)
                }
            }
        }
    }

    /**
     * onActivityResult does nothing; an override of onSuccess or onFailure that skips super drops
     * the tracking.
     */
    open class WalletRouterCallBack : RouterCallback.ActivityCallback() {
        override fun onActivityResult(resultCode: Int, data: Intent?) {

        }

        override fun onResult(result: Result) {
            val uri = result.request.uri
            // More than one route counts as success with the request URI, while routerSize 0 falls
            // to failure with the request URI.
            if (result.routerSize > 1) {
                onSuccess(uri, result.targetClass?.simpleName)
            } else if (result.routerSize == 1) {
                // A single route is checked against the stored metadata under the key that
                // UrlUtil.getLowerUriKey derives from the URI.
                val metas = RouterStore.getRouterMetas(UrlUtil.getLowerUriKey(uri));
                if (metas.isEmpty()) {
                    onFailure(uri)
                } else {
                    val routerMets = metas.firstOrNull()
                    // From here the outcome is reported with the registered legal URI, not the
                    // request URI.
                    val fakeUri = routerMets?.legalUri?.let { Uri.parse(it) }
                    // A null legal URI fails, and so does a wildcard one: host "one.*", or host
                    // "one" with path "/.*".
                    val successCall = fakeUri != null && fakeUri.host != "one.*" && (fakeUri.host != "one" || fakeUri.path != "/.*")
                    if (successCall) {
                        onSuccess(fakeUri, result.targetClass?.simpleName)
                    } else {
                        onFailure(fakeUri)
                    }
                }
            } else {
                onFailure(uri)
            }

        }

        /***
         * 上报url
         */
        open fun onSuccess(url: Uri?, target: String?) {
            // Uses the same event name as onFailure, and a null url is recorded as the string
            // "null".
            FinOmegaSDK.trackEvent("tech_wallet_router_result_sw", mutableMapOf<String, Any?>().apply {
                put("url", url.toString())
                put("code", 1)
            })
        }

        /***
         * 上报 url
         */
        open fun onFailure(url: Uri?) {
            FinOmegaSDK.trackEvent("tech_wallet_router_result_sw", mutableMapOf<String, Any?>().apply {
                put("url", url.toString())
                put("code", 0)
            })
            // Only failure also writes an error log, under the tag Router.
            FinLogUT.logError(logTag = "Router", map = mapOf("uri" to url.toString()))
        }
    }

    companion object {

        @JvmStatic
        fun runWithLoading(context: Context, function: (activity: WBaseActivity<*>?, act: WalletLoadingContract?, service: IModuleService?) -> Unit) {
            handleLoading(context, function)
        }


        private fun handleLoading(context: Context, block: (activity: WBaseActivity<*>?, act: WalletLoadingContract?, service: IModuleService?) -> Unit) {
            val curActivity = context.getCurActivity()
            // Returns when the activity is finishing or destroyed, while a null activity falls
            // through to the service checks.
            if (curActivity != null && curActivity.isFinishing || curActivity?.isDestroyed == true) {
                return
            }
            // All six services are fetched up front, and a missing one is null so its branch is
            // skipped.
            val creditCardService = DRouter.build(ICreditCardService::class.java).getService() as IModuleService?
            val transferService = DRouter.build(ITransferService::class.java).getService() as IModuleService?
            val utilitiesService = DRouter.build(IUtilitiesService::class.java).getService() as IModuleService?
            val consumeService = DRouter.build(IConsumeService::class.java).getService() as IModuleService?
            val paymentService = DRouter.build(IPaymentService::class.java).getService() as IModuleService?
            val homeService = DRouter.build(IHomeService::class.java).getService() as IModuleService?
            when {
                // The order sets precedence: a WBaseActivity first, then a WalletLoadingContract,
                // then the first of home, credit card, transfer, consume, utilities and payment
                // that accepts the context. With no match, block never runs.
                curActivity is WBaseActivity<*> -> {
                    block.invoke(curActivity, null, null)
                }
                curActivity is WalletLoadingContract -> {
                    block.invoke(null, curActivity, null)
                }
                homeService?.isModuleContext(context) == true -> block.invoke(null, null, homeService)
                creditCardService?.isModuleContext(context) == true -> block.invoke(null, null, creditCardService)
                transferService?.isModuleContext(context) == true -> block.invoke(null, null, transferService)
                consumeService?.isModuleContext(context) == true -> block.invoke(null, null, consumeService)
                utilitiesService?.isModuleContext(context) == true -> block.invoke(null, null, utilitiesService)
                paymentService?.isModuleContext(context) == true -> block.invoke(null, null, paymentService)
                else -> {
                }
            }
        }

    }

}
