/*
 * Shared UI and reporting logic for a common 3DS run: it shows or hides a loading dialog, shows
 * optional tip dialogs from tipData, and turns success, failure or cancel into a CThreeDSResult
 * for resultCallback. Failure and cancel paths also report the error code through ThreeDSUT.
 * showTipDlgIfNeed holds back the given action until the begin tip is dismissed.
 */
package global.didi.pay.threeds.method.common

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.didi.global.fintech.cashier.lib.ui.GCUI3DSLoadingView

import global.didi.pay.threeds.ThreeDSFactory.ThreeDSModel
import global.didi.pay.threeds.config.Common3DSConfig
import global.didi.pay.threeds.network.model.ThreedsCybsDataResponse
import global.didi.pay.threeds.network.model.ThreedsError
import global.didi.pay.threeds.network.model.TipData
import global.didi.pay.threeds.ui.dlg.GCUI3DSVerifyCodeTipDlg
import global.didi.pay.threeds.ui.dlg.GCUICybsVerifyCodeTipDlg
import global.didi.pay.threeds.ut.ThreeDSUT
import global.didi.pay.threeds.utils.ThreeDSLog

class Common3DsBiz(
    private val activity: FragmentActivity,
    private val config: Common3DSConfig,
    private val resultCallback: ICommonThreeDSCallback
) {

    /**
     * Captured at construction, so the loading time reported by finishLoading counts from when
     * this object was created, not from onStart.
     */
    private val startTimeMillis = System.currentTimeMillis()

    private val loadingView = GCUI3DSLoadingView()

    var tipData: TipData? = null

    companion object {
        /**
         * Called from the leave-tip dismiss listener, so the cancel is tracked and delivered only
         * after the user closes that dialog.
         */
        private fun cancelAndReport(
            errorData: ThreedsError,
            biz: Common3DsBiz,
            modelType: ThreeDSModel
        ) {
            ThreeDSUT.track3dsSdkErrorSt(
                errorData.errCode, biz.config.sessionId, modelType.name, biz.config.tdsVersion
            )
            biz.resultCallback.onResult(CThreeDSResult.newCancelResult(modelType, errorData))
        }

        private fun showLoadingThenRun(biz: Common3DsBiz, run: Runnable) {
            biz.showLoading()
            run.run()
        }
    }

    fun onStart() {
        ThreeDSLog.i("Common3DS onStart")
        showLoading()
        ThreeDSUT.trackLoadingStart()
    }

    fun showLoading() {
        // Loading is skipped entirely when the config does not ask for it.
        if (config.needLoading) {
            // Keeps the dialog from being shown twice when showLoading runs again, for example
            // after a tip dialog closes.
            if (!loadingView.isVisible()) {
                loadingView.show(activity.supportFragmentManager)
            }
        }
    }

    fun finishLoading() {
        hideLoading()
        ThreeDSUT.trackLoadingEnd(System.currentTimeMillis() - startTimeMillis)
    }

    fun hideLoading() {
        loadingView.dismissAllowingStateLoss()
    }

    fun handleCancel(errorData: ThreedsError, modelType: ThreeDSModel) {
        ThreeDSLog.i("Common3DS onCancel")
        finishLoading()
        // The leave tip appears only outside the soda flow and only when both its title and
        // bankContact are non-empty; otherwise the cancel is tracked and delivered at once.
        if (!config.fromSoda && !TextUtils.isEmpty(tipData?.leave?.title) && !TextUtils.isEmpty(
                tipData?.leave?.bankContact
            )
        ) {
            // leave is non-null here because its title passed the emptiness check.
            tipData?.leave!!.let {
                GCUI3DSVerifyCodeTipDlg().apply {
                    setData(it.title, it.content, it.buttonText, it.bankContact)
                    setOnDismissListener {
                        cancelAndReport(errorData, this@Common3DsBiz, modelType)
                    }
                    show(activity.supportFragmentManager)
                }
            }

        } else {
            ThreeDSUT.track3dsSdkErrorSt(
                errorData.errCode, config.sessionId, modelType.name, config.tdsVersion
            )
            resultCallback.onResult(CThreeDSResult.newCancelResult(modelType, errorData))
        }
    }

    fun handleFailure(errorData: ThreedsError, modelType: ThreeDSModel) {
        ThreeDSLog.i("Common3DS onFailure")
        ThreeDSUT.track3dsSdkErrorSt(
            errorData.errCode, config.sessionId, modelType.name, config.tdsVersion
        )
        finishLoading()
        resultCallback.onResult(CThreeDSResult.newFailResult(modelType, errorData))
    }

    fun handleSuccess(result: ThreedsCybsDataResponse, modelType: ThreeDSModel) {
        ThreeDSLog.i("Common3DS onSuccess")
        finishLoading()
        resultCallback.onResult(CThreeDSResult.newSuccessResult(modelType, result))
    }

    fun showTipDlgIfNeed(run: Runnable) {
        // With no begin title, run executes right away and the loading stays as it is.
        if (!TextUtils.isEmpty(tipData?.begin?.title)) {
            // Loading is hidden while the tip is shown and brought back by the dismiss listener
            // before run executes.
            hideLoading()

            tipData?.begin!!.let {
                GCUICybsVerifyCodeTipDlg(config.fromSoda).apply {
                    setData(it.title, it.content, it.buttonText)
                    setOnDismissListener { showLoadingThenRun(this@Common3DsBiz, run) }
                    show(activity.supportFragmentManager)
                }
            }

        } else {
            run.run()
        }
    }
}
