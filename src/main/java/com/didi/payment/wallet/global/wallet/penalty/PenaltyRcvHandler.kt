/*
 * Runs one penalty verification step from a router link: it registers a session, runs a PaySecure
 * RCV face check, then uploads the outcome and sends the user onward. handle reads the step and
 * picks the governance and external ids, then fetches atoDomain on the main dispatcher and starts
 * verifyRCV. The callbacks set verifyResult and call upload. upload sends the result and, based on
 * the status and on whether the next step is the last page, opens the pending page, restarts
 * PenaltyRouter or shows a success toast. step is a field that handle writes and upload reads
 * later, so a second handle call before upload runs changes the step that upload uses.
 */
package com.didi.payment.wallet.global.wallet.penalty

import android.content.Context
import android.content.Intent
import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.payment.base.launch.WalletRouterInterceptor
import com.didi.payment.base.net.WalletNet
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.wallet.global.wallet.penalty.resp.FaceVerificationPageInfo
import com.didi.payment.wallet.global.wallet.penalty.resp.FeedbackResult
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.getCurActivity
import com.didichuxing.foundation.spi.ServiceLoader
import com.didiglobal.pay.paysecure.OpenCertificationListener
import com.didiglobal.pay.paysecure.PaySecure
import com.didiglobal.pay.paysecure.RCVResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Matches any scheme with host one or wallet and path /ddw_penalty_ato, and the request passes
 * through WalletRouterInterceptor first.
 */
@Router(scheme = ".*", host = "one|wallet", path = "/ddw_penalty_ato", interceptor = WalletRouterInterceptor::class)
class PenaltyRcvHandler : IRouterHandler {

    val statusSuccess: String = "success"
    val statusPending: String = "pending"
    val statusFail: String = "fail"
    /**
     * Holds the last status written by the RCV callbacks and stays empty until one of them fires.
     */
    var verifyResult = ""
    /**
     * Parsed from the request's step parameter, or -1 when it is missing or not numeric; upload
     * passes step+1 to PenaltyRouter to ask about the next page.
     */
    var step = -1

    override fun handle(request: Request, result: Result) {
        val context = request.context.applicationContext
        val pageModel = PenaltyPageModel(context)

        // Shown on the calling context before the session request, dismissed after it, and shown
        // again by upload for the second request.
        val loading = RouterKtx.RouterLoading(request.context).also { it.showLoading() }

        // For example, "3" gives 3, while "" or "abc" gives -1.
        step = request.getString("step").toIntOrNull() ?: -1
        // The new flow looks up ids for each step, while the old flow uses a single pair of ids.
        val governanceId = if (PenaltyRouter.isPenaltyNew())
            PenaltyRouter.getCurrentGovernanceId(step) else PenaltyRouter.getGovernanceId()
        val externalId = if (PenaltyRouter.isPenaltyNew())
            PenaltyRouter.getCurrentExternalId(step) else PenaltyRouter.getExternalId()
        GlobalScope.launch(Dispatchers.Main) {
            val response = WalletNet.withContext(this, {
                pageModel.registrationSessionId(governanceId, externalId)
            })
            loading.dismissLoading()
            // If the response or its atoDomain is null, the coroutine ends with the loading
            // already hidden, and no verification starts.
            val atoDomain = response?.data?.atoDomain ?: return@launch
            val openCertification = ServiceLoader.load(OpenCertificationListener::class.java).get()
            // The onCancel callback is empty, so a cancelled verification uploads nothing and
            // leaves verifyResult unchanged.
            PaySecure.verifyRCV(atoDomain, mutableMapOf<String, Any>(
                "from_source" to "22"
            ), object : RCVResultListener {
                override fun onSuccess(faceVerifyToken: String?) {
                    verifyResult = statusSuccess
                    this@PenaltyRcvHandler.upload(request.context, loading, response.data?.pendingPageInfo, pageModel, FaceVerificationPageInfo(statusSuccess, faceVerifyToken))
                }

                override fun onFailure(errorCode: Int?, desc: String?) {
                    when (errorCode) {
                        // Only error code 8988 is treated as pending; every other code, including
                        // null, counts as fail.
                        8988 -> {
                            verifyResult = statusPending
                        }
                        else -> {
                            verifyResult = statusFail
                        }
                    }
                    // A failure result carries only the status and no face verify token.
                    this@PenaltyRcvHandler.upload(request.context, loading, response.data?.pendingPageInfo, pageModel, FaceVerificationPageInfo(verifyResult))
                }

                override fun onCancel() {}
            }, openCertification)
        }
    }

    /**
     * Runs on the main dispatcher and sends the result through uploadPenaltyInfoNew or
     * uploadPenaltyInfo inside WalletNet.withContext, then picks the next screen from the status.
     */
    fun upload(context: Context?, loading: RouterKtx.RouterLoading, pendingInfo: FeedbackResult?, pageModel: PenaltyPageModel, faceVerificationResult: FaceVerificationPageInfo?) {
        GlobalScope.launch(Dispatchers.Main) {
            loading.showLoading()
            val response = WalletNet.withContext(this, {
                if (PenaltyRouter.isPenaltyNew()) {
                    pageModel.uploadPenaltyInfoNew(listOf(PenaltyRouter.getCurrentExternalId(step)), faceVerificationResult, PenaltyRouter.isLastPage(step+1))
                } else {
                    pageModel.uploadPenaltyInfo(PenaltyRouter.getGovernanceId(), PenaltyRouter.getExternalId(), faceVerificationResult)
                }
            })
            loading.dismissLoading()
            // A pending result with pendingInfo opens the pending page in both flows; the new-flow
            // branch below has no case for pending.
            if (faceVerificationResult?.status == statusPending && pendingInfo != null) {
                val intent = Intent(context, PenaltyPendingActivity::class.java)
                intent.putExtra("pendingPageInfo", pendingInfo)
                context?.let { getCurActivity(it) }?.startActivity(intent)
            }
            if (PenaltyRouter.isPenaltyNew()) {
                val status = faceVerificationResult?.status
                if (status == statusSuccess) {
                    // For example, at step 2, if isLastPage(3) is true, the router restarts at
                    // step 3 with the upload response.
                    if (PenaltyRouter.isLastPage(step+1)) {
                        context?.let { PenaltyRouter.start(it, step+1, true, response) }
                    } else {
                        val intent = Intent(context, PenaltyPendingActivity::class.java)
                        // Copies the hint and toast from the upload response into pendingInfo
                        // before it is attached; if pendingInfo is null, the extra is null.
                        pendingInfo?.hintPageInfo = response?.data?.hintPageInfo
                        pendingInfo?.toast = response?.data?.toast
                        intent.putExtra("pendingPageInfo", pendingInfo)
                        context?.let { getCurActivity(it) }?.startActivity(intent)
                    }
                } else if (status == statusFail) {
                    if (PenaltyRouter.isLastPage(step+1)) {
                        // On the last page a failure restarts from an initialized step, unless
                        // this is the last flow, in which case nothing is started.
                        if (!PenaltyRouter.isLastFlow()) {
                            // 初始化step
                            PenaltyRouter.initStep()
                            context?.let { PenaltyRouter.start(it, isReload = true) }
                        }
                    } else {
                        context?.let { PenaltyRouter.start(it, step+1, false) }
                    }
                    // The callback receives reload=true after every new-flow failure, whether or
                    // not a page was started.
                    val jsonObject = JSONObject().apply {
                        put("reload", true)
                    }
                    val callBack = PenaltyRouter.getCallBack()
                    callBack?.onCallBack(jsonObject)
                }
            } else {
                val toast = response?.data?.feedbackResult?.toast
                // The old flow shows the toast only after a success with a non-empty toast, and
                // logs the event with the ids or empty strings.
                if (!toast.isNullOrEmpty() && faceVerificationResult?.status == statusSuccess) {
                    val params: MutableMap<String, Any> = HashMap()
                    params["ddr"] = PenaltyRouter.getGovernanceId() ?: ""
                    params["request_id"] = PenaltyRouter.getExternalId() ?: ""
                    FinOmegaSDK.trackEventV2("fin_brpay_verify_success_toast_sw", params)
                    WalletToast.toastSuccess(toast)
                }
            }
        }
    }

}
