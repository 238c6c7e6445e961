/*
 * Fetches the wallet home popup over RPC and shows it through one of several dialog helpers.
 * reqData sets status 1 and sends the on-disk popup cache with the request. On success or failure
 * it sets status 2 and runs the callback, and a successful response is kept in popUpResp. canShow
 * and show both read popUpResp, and show picks the new or legacy rendering path from its newPopUp
 * flag.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.popmgr

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.membership.utils.omega.FinOmegaSDK
import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didi.payment.base.view.helper.popHasShown
import com.didi.payment.wallet.global.model.WalletPageModel
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp
import com.didi.payment.wallet.global.prepaidcard.PrepaidApplyDialog
import com.didi.payment.commonsdk.utils.WalletPopupUtils
import com.didi.payment.wallet.global.utils.WalletSPUtils
import com.didi.payment.wallet.global.wallet.view.view.home.v2.WalletHomeDialog
import com.didi.payment.wallet.global.wallet.view.view.home.v2.WalletHomeDialogManager
import com.didi.payment.wallet.global.wallet.view.view.home.v2.tool.HomeDialogShowManager
import com.didi.payment.wallet.global.wallet.view.view.home.v2.tool.HomeDialogShowManagerV2
import com.didichuxing.foundation.rpc.RpcService
import java.io.IOException

class PopUpApiTask(taskId: Int) : PopTask<WalletPopUpWindowResp.Data>(taskId, 3) {

    companion object {
        private const val TAG = "DDF-PopUpApiTask"
    }

    /**
     * Created on the first reqData and reused for later requests.
     */
    private var pageModel: WalletPageModel? = null

    /**
     * Replaced only on success, so after a failed request canShow still sees the earlier response.
     */
    private var popUpResp: WalletPopUpWindowResp? = null

    private lateinit var context: Context

    private fun showNewPopUp(context: Context, data: WalletPopUpWindowResp.Data) {
        // A payload of type MARKET_IMAGE goes to the fin-sys image popup with only newPopUpData.
        // Any other type, including a null newPopUpData, goes to the common dialog with the whole
        // data.
        val dialog = if (data.newPopUpData?.type == "MARKET_IMAGE") {
            HomeDialogShowManagerV2.showFinSysPopDailog(context, data.newPopUpData)
        } else {
            HomeDialogShowManagerV2.showCommonDialog(context, data)
        }

        HomeDialogShowManager.cacheDialog(dialog)
    }

    private fun showLegacyPopUp(context: Context, bizData: WalletPopUpWindowResp.Data) {
        // Dispatches on the legacy numeric type, and unlisted or null types fall to the common
        // dialog in the else branch. Every branch yields a dialog that is cached afterwards.
        val dialog = when (bizData.type) {
            2 -> {
                HomeDialogShowManager.showPwdGuideDialog(context, bizData)
            }
            4 -> {
                val dialog = PrepaidApplyDialog(popUpResp?.data)
                if (!dialog.isVisible) {
                    dialog.show((context as FragmentActivity).supportFragmentManager, "prepaid")
                }
                dialog
            }
            5 -> {
                HomeDialogShowManager.popUpKycInfoDialog(context, bizData)
            }
            3 -> {
                val dialog = WalletHomeDialog(popUpResp?.data)
                if (!dialog.isVisible) {
                    dialog.show((context as FragmentActivity).supportFragmentManager, "home")
                }
                dialog
            }
            901 -> {
                //展示幸运领取券弹窗
                if (WalletCommonParamsUtil.isBrazilClient()) {
                    HomeDialogShowManager.showCommonDialog(context, bizData)
                } else {
                    HomeDialogShowManager.showLuckyCouponDialog(context, bizData)
                }
            }
            20 -> {
                HomeDialogShowManager.showBottomCheckDialog(context, bizData)
            }
            13 -> { //中心弹窗(营销弹窗)
                if (WalletCommonParamsUtil.isBrazilClient()) {
                    HomeDialogShowManager.showCommonDialog(context, bizData)
                } else {
                    HomeDialogShowManager.showMarketingDialog(context, bizData)
                }
            }
            12 -> { //红包
                WalletPopupUtils.showWalletHomeRedPacketDialog(
                    context,
                    bizData
                )
            }
            else -> {
                //投放弹窗
                HomeDialogShowManager.showCommonDialog(context, bizData)
            }
        }
        HomeDialogShowManager.cacheDialog(dialog)
        // Records this popup in the disk cache that reqData later sends as showStatus.
        WalletHomeDialogManager.refreshDiskPopUpCache(context, bizData)
    }

    override fun canShow(context: Context): Boolean {
        val data = popUpResp?.data
        // True only when data exists and has either a legacy type or a newPopUpData type. For
        // example, data with type null and newPopUpData.type set still returns true.
        return if (null == data) {
            false
        } else {
            val type = popUpResp?.data?.type
            if (null != type) {
                true
            } else {
                if (popUpResp?.data?.newPopUpData?.type != null) {
                    true
                } else {
                    false
                }
            }

        }
    }

    override fun dismiss(context: Context) {

    }

    override fun reqData(context: Context, argument: MutableMap<String, Any>, onFinish: () -> Unit) {
        // While a request is in flight (status 1), a second call returns at once and its onFinish
        // is never invoked.
        if (getStatus() == 1) {
            return
        }
        setStatus(1)
        if (this.pageModel == null) {
            this.pageModel = WalletPageModel(context)
        }
        argument["showStatus"] = WalletHomeDialogManager.obtainDiskPopUpCache(context)
        // Sends Y for is_cold_launch while popHasShown is false, and N once a popup has been
        // shown.
        FinOmegaSDK.trackEvent(
            "fin_wallet_popup_reach_component_request_bt",
            "is_cold_launch",
            if (popHasShown) "N" else "Y"
        )
        this.pageModel?.getPopUpWindowInfo(argument, object : RpcService.Callback<WalletPopUpWindowResp> {
            override fun onSuccess(value: WalletPopUpWindowResp?) {
                popUpResp = value
                setStatus(2)
                onFinish.invoke()
            }

            override fun onFailure(exception: IOException) {
                // Stores a true can-request-pwd flag for the current token. It still sets status 2
                // and runs onFinish, so the caller is not left waiting.
                WalletSPUtils.saveCanRequestPwd(context, WalletCommonParamsUtil.getToken(context), true)
                setStatus(2)
                onFinish.invoke()
            }
        })
    }

    override fun show(context: Context) {
        // Nothing is shown if the response or its data is missing.
        val popUpResp = popUpResp ?: return
        val data = popUpResp.data ?: return
        // Only an explicit true newPopUp takes the new path, and false or null falls back to the
        // legacy dispatch.
        if (data.newPopUp == true) {
            FinOmegaSDK.trackEventV2(
                "fin_wallet_popup_reach_component_return_bt",
                HomeDialogShowManagerV2.getNewPopUpOmgMap(data.newPopUpData)
            )
            showNewPopUp(context, data)
        } else {
            showLegacyPopUp(context, data)
        }
    }
}
