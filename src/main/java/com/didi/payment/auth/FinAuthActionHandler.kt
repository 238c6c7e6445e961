/*
 * Handles a held router request whose action query parameter selects what to do; only the
 * authorize action starts a signing flow, and any other value returns a failure result at once.
 * Because the annotation sets hold = true, the caller waits until RouterHelper.release is called.
 * That happens after an unknown action, when an inner page returns, or when a sign result is
 * shown. During signing, the flow callback can open an inner page and read back its OperateResult,
 * or show a success toast. It also shows and hides a loading dialog on the current top activity.
 */
package com.didi.payment.auth

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterCallback
import com.didi.drouter.router.RouterHelper
import com.didi.payment.auth.dialog.FinAuthLoadingDialog
import com.didi.payment.auth.net.model.OperateResult
import com.didi.payment.auth.sign.FinSignFlowSingleton
import com.didi.payment.auth.sign.SampleSingleFlowCallback
import com.didi.payment.base.sign.utils.ResultTipDataFactory
import com.didi.payment.commonsdk.widget.WalletToastNew
import com.didi.payment.wallet_ui.push.WalletPushLifecycle

@Router(scheme = FinAuthConstants.Router.SCHEME, host = FinAuthConstants.Router.HOST, path = "/" + FinAuthConstants.Router.PATH_ROUTER, hold = true)
class FinAuthActionHandler : IRouterHandler {

    private var loadingDialog: FinAuthLoadingDialog? = null

    override fun handle(request: Request, result: Result) {
        val uri = request.uri
        val context = request.context
        val action = uri.getQueryParameter(FinAuthConstants.Router.QUERY_ACTION)
        if(action == FinAuthConstants.Router.AUTH) {
            // The context is asserted non-null here because the sign flow starts pages and shows
            // toasts from it.
            auth(context!!, uri, request, result)
        } else {
            // A missing action also lands here, so the caller receives the failure result and the
            // held request is released immediately.
            result.putExtra(FinAuthConstants.Router.OPERATE_RESULT, OperateResult.failureIns())
            RouterHelper.release(request)
        }
    }

    private fun auth(context: Context, uri: Uri, request: Request, result: Result) {
        // A missing or non-numeric source_id defaults to 12.
        val sourceId = uri.getQueryParameter(FinAuthConstants.Omega.source_id)?.toIntOrNull() ?: 12
        FinSignFlowSingleton.doSign(FinAuthConstants.Api.CHANNEL_190,
            sourceId, object : SampleSingleFlowCallback() {
                override fun jump2InnerApp(jumpUrl: String) {
                    // The request-code extra makes DRouter start the page for a result, and the
                    // sign_flow flag is passed on to that page.
                    DRouter.build(jumpUrl).putExtra("DRouter_start_activity_request_code", FinAuthConstants.Router.REQUEST_CODE)
                        .putExtra(FinAuthConstants.Router.QUERY_SIGN_FLOW, true).start(
                        context,
                        object : RouterCallback.ActivityCallback() {
                            override fun onActivityResult(requestCode: Int, resIntent: Intent?) {
                                // If the page returns no intent or no OperateResult, a cancel
                                // result is stored instead, so this path never releases the
                                // request with an empty result slot.
                                val operateResult =
                                    resIntent?.getSerializableExtra(FinAuthConstants.Router.OPERATE_RESULT) as? OperateResult
                                result.putExtra(
                                    FinAuthConstants.Router.OPERATE_RESULT, operateResult
                                        ?: OperateResult.cancelIns(false)
                                )
                                RouterHelper.release(request)
                            }
                        })
                }

                // The toast shows the result content, and the result status is wrapped in a
                // success OperateResult for the caller.
                override fun showSignResult(resultData: ResultTipDataFactory.ResultTipData) {
                    WalletToastNew.showSuccessMsg(context, resultData.content)
                    result.putExtra(
                        FinAuthConstants.Router.OPERATE_RESULT,
                        OperateResult.successIns(resultData.status)
                    )
                    RouterHelper.release(request)
                }

                override fun hideLoading() {
                    hideLoading2()
                }

                override fun showLoading() {
                    showLoading2()
                }
            })
    }

    /**
     * Clearing the reference makes the next showLoading2 build a fresh dialog on whichever
     * activity is then on top.
     */
    private fun hideLoading2() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    private fun showLoading2() {
        // An existing dialog is reused. Otherwise one is created on the top activity, and nothing
        // is shown if there is no top activity reference or the referenced activity is gone.
        if (loadingDialog != null) {
            loadingDialog?.show()
        } else {
            val topActivityReference = WalletPushLifecycle.topActivityReference ?: return
            val topActivity = topActivityReference.get() ?: return
            loadingDialog = FinAuthLoadingDialog(topActivity)
            loadingDialog?.show()
        }
    }
}
