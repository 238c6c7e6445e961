/*
 * Resolves marketing popup scene ids from wallet page types and forwards popup requests to the
 * IPopupConsultService that DRouter finds. getPopupConsult maps the page type to a base scene id
 * and lets MarketingSceneFactory combine it with the country parameter. It then puts the result in
 * the caller's argument map before delegating. fromId is shared companion state, so updateFromId
 * must run before getPopupConsult for a Pix home request to carry it. When DRouter returns no
 * service, every call here does nothing, and isSkuDialogShowing reports false.
 */
package com.didi.payment.commonsdk.utils

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.didi.drouter.api.DRouter
import com.didi.payment.base.clip.PageType
import com.didi.payment.base.service.IPopupConsultService
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didi.payment.base.utils.WalletCommonParamsUtil
import com.didi.payment.marketing.args.MarketingSceneFactory
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp

class WalletPopupUtils {
    companion object {

        /**
         * Last value stored by updateFromId. Only Pix home requests send it, and it stays until
         * the next updateFromId call replaces it, possibly with null.
         */
        var fromId: String? = null

        val pageWalletHomeSceneId: String
            get() {
                // The Brazil passenger check runs first, so it wins if both checks are true. Any
                // other client gets an empty base scene id, as do page types not listed below.
                return if (WalletCommonParamsUtil.isPassengerBrazilClient()) {
                    "wallet_home_scene"
                } else if (WalletCommonParamsUtil.is99PayClient()) {
                    "latour_home_scene"
                } else {
                    ""
                }
            }

        fun getSceneIdByPageType(pageType: PageType): String {
            return when (pageType) {
                PageType.PAGE_WALLET_HOME -> {
                    pageWalletHomeSceneId
                }

                PageType.PAGE_PIX_HOME -> "wallet_pix_home_scene"
                PageType.PAGE_BOLETO_HOME -> "wallet_boleto_scene"
                PageType.PAGE_CDI_HOME -> "wallet_cdi_scene"
                PageType.PAGE_INSTALLMENT_HOME -> "wallet_installment_scene"
                else -> {
                    ""
                }
            }
        }

        /**
         * To get popup consultation
         */
        fun getPopupConsult(
            context: Context,
            lifecycle: Lifecycle,
            pageType: PageType,
            argument: MutableMap<String, Any> = mutableMapOf<String, Any>(),
            event: ((String) -> Unit)? = null
        ) {
            val service = DRouter.build(IPopupConsultService::class.java).service
            val sceneId = MarketingSceneFactory.obtainSceneId(
                getSceneIdByPageType(pageType),
                PayBaseParamUtil.getStringParam(context, "country")
            )
            // This writes into the map the caller passed, so that map is changed. A null scene id
            // is stored as an empty string.
            argument["sceneId"] = sceneId ?: ""
            if (pageType == PageType.PAGE_PIX_HOME && fromId != null) {
                argument["fromId"] = fromId!!
            }
            service?.getPopupConsult(context, lifecycle, pageType, argument, event)
        }

        /**
         * Check if sku_dialog is displayed
         */
        fun isSkuDialogShowing(): Boolean {
            val service = DRouter.build(IPopupConsultService::class.java).service
            return service?.isSkuDialogShowing() ?: false
        }

        /**
         * show wallet home page red packet dialog
         */
        fun showWalletHomeRedPacketDialog(
            context: Context,
            bizData: WalletPopUpWindowResp.Data
        ) {
            val service = DRouter.build(IPopupConsultService::class.java).service
            service?.showWalletHomeRedPacketDialog(context, bizData)
        }

        fun updateFromId(map: Map<String, Any>) {
            // "fromId" takes precedence over "from_id". If neither key exists, fromId is reset to
            // null. For example, {"from_id": 7} stores "7".
            val value = if (map.containsKey("fromId")) {
                map["fromId"]
            } else if (map.containsKey("from_id")) {
                map["from_id"]
            } else {
                null
            }
            fromId = value?.toString()
        }
    }
}
