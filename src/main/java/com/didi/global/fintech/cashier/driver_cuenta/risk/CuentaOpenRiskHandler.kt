/*
 * Answers the router path /cuenta_open_with_risk by running an account-opening risk check and
 * acting on its verdict. handle stores the request context and source_id in fields, builds one
 * RiskCallback and one OpenAccountRiskService, and then starts the check; every callback reads
 * those fields later, so they must be set first. A pass opens the returned link through the
 * router, and a block shows an info dialog. A face-verify demand fetches a face session,
 * initializing the face SDK first if needed, and runs verification. A successful verification
 * reruns the check with the new session id and the same callback. Failure paths report outcome 0
 * and a pass reports 1.
 */
package com.didi.global.fintech.cashier.driver_cuenta.risk

import android.content.Context
import com.didi.drouter.annotation.Router
import com.didi.drouter.api.DRouter
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.global.fintech.cashier.driver_cuenta.R
import com.didi.global.fintech.cashier.driver_cuenta.ui.dlg.CashierDCDlgMgr
import com.didi.global.fintech.cashier.driver_cuenta.ut.CashierDriverCuentaUT
import com.didi.global.fintech.cashier.driver_cuenta.utils.DiFaceManager
import com.didi.payment.wallet_ui.WalletToast
import com.didichuxing.diface.DiFaceFacade

/**
 * Matches any scheme with host "one" and this path.
 */
@Router(scheme = ".*", path = "/cuenta_open_with_risk", host = "one")
class CuentaOpenRiskHandler : IRouterHandler {

    companion object {
        /**
         * Lives in the companion object, so one dialog manager is shared by every handler
         * instance.
         */
        private val dlgMgr: CashierDCDlgMgr = CashierDCDlgMgr()
    }

    /**
     * Null until handle runs; the async callbacks read these fields at the moment they fire.
     */
    private var context: Context? = null
    private var sourceId: String? = null
    private var riskCallback: RiskCallback? = null
    private var service: OpenAccountRiskService? = null

    override fun handle(request: Request, result: Result) {
        // Without a context the request is dropped silently and result is left untouched.
        val ctx = request.getContext() ?: return
        context = ctx
        sourceId = request.getString("source_id")
        riskCallback = getRiskCallback()
        service = OpenAccountRiskService()
        // No session is passed on the first check, so the service sends only source_id.
        service!!.checkRisk(ctx, sourceId, null, riskCallback)
    }

    private fun getRiskCallback(): RiskCallback {
        return object : RiskCallback {
            override fun onPassAndJump(link: String) {
                // Skips navigation and tracking if the context is gone.
                val ctx = this@CuentaOpenRiskHandler.context ?: return
                CashierDriverCuentaUT.trackCuentaActiveAntiCheatBt(
                    this@CuentaOpenRiskHandler.sourceId,
                    1
                )
                DRouter.build(link).start(ctx)
            }

            /**
             * Reports 0 before the context check, so the failure is still tracked when no dialog
             * can be shown.
             */
            override fun onBlockedOrFailed(errmsg: String) {
                CashierDriverCuentaUT.trackCuentaActiveAntiCheatBt(
                    this@CuentaOpenRiskHandler.sourceId,
                    0
                )
                val ctx = this@CuentaOpenRiskHandler.context ?: return
                CuentaOpenRiskHandler.dlgMgr.showInfoDialog(ctx, errmsg)
            }

            /**
             * Both branches fetch a face session and route it to doFaceVerifyImpl; they differ
             * only in whether the SDK must be initialized first.
             */
            override fun onNeedFaceVerify() {
                if (DiFaceFacade.getInstance().isInitialized) {
                    val ctx = this@CuentaOpenRiskHandler.context ?: return
                    this@CuentaOpenRiskHandler.service?.doGetFaceSession(
                        ctx,
                        this@CuentaOpenRiskHandler.sourceId,
                        object : FaceCallback {
                            override fun doFaceVerify(session: String, bizCode: Int) {
                                this@CuentaOpenRiskHandler.doFaceVerifyImpl(session, bizCode)
                            }
                        })
                } else {
                    val ctx2 = this@CuentaOpenRiskHandler.context ?: return
                    if (this@CuentaOpenRiskHandler.doInitFaceSDK(ctx2)) {
                        val ctx3 = this@CuentaOpenRiskHandler.context ?: return
                        this@CuentaOpenRiskHandler.service?.doGetFaceSession(
                            ctx3,
                            this@CuentaOpenRiskHandler.sourceId,
                            object : FaceCallback {
                                override fun doFaceVerify(session: String, bizCode: Int) {
                                    this@CuentaOpenRiskHandler.doFaceVerifyImpl(session, bizCode)
                                }
                            })
                    } else {
                        // When SDK initialization fails, the flow ends here with outcome 0 and a
                        // generic failure toast.
                        CashierDriverCuentaUT.trackCuentaActiveAntiCheatBt(
                            this@CuentaOpenRiskHandler.sourceId,
                            0
                        )
                        val ctx4 = this@CuentaOpenRiskHandler.context ?: return
                        WalletToast.toastFail(
                            ctx4.getString(R.string.Fintech_Payment_Withdrawal_pdJh_sVMI)
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns true only when initialization leaves DiFaceFacade initialized; a null context or any
     * thrown exception yields false.
     */
    private fun doInitFaceSDK(context: Context?): Boolean {
        return try {
            if (context == null) return false
            DiFaceManager.initialize(context)
            DiFaceFacade.getInstance().isInitialized
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Starts face verification with the fetched session. On a success code it calls checkRisk
     * again with the result's sessionId and the stored riskCallback, so the new verdict goes back
     * through the same callback methods. A failed code or a null result only reports 0 and shows
     * no toast or dialog.
     */
    fun doFaceVerifyImpl(session: String, bizCode: Int) {
        val ctx = context ?: return
        DiFaceManager.startFaceVerify(session, bizCode) { result ->
            // 结果为空或 service 为空时同样上报失败
            result?.let {
                if (DiFaceManager.faceVerifySuccess(it.code)) {
                    service?.checkRisk(ctx, sourceId, it.sessionId, riskCallback)
                } else {
                    CashierDriverCuentaUT.trackCuentaActiveAntiCheatBt(sourceId, 0)
                }
            } ?: CashierDriverCuentaUT.trackCuentaActiveAntiCheatBt(sourceId, 0)
        }
    }
}
