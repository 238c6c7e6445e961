/*
 * Passes popup requests to the IPopupConsultService that DRouter resolves.
 */
package com.didi.payment.wallet.global.utils

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.didi.drouter.api.DRouter
import com.didi.payment.base.service.IPopupConsultService
import com.didi.payment.base.view.helper.PageType
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp

class WalletPopupUtils {
    companion object {
        fun getPopupConsult(
            context: Context,
            lifecycle: Lifecycle,
            pageType: PageType,
            argument: Map<String, Any>
        ) {
            // The service is looked up again on every call; nothing is cached.
            val mService =
                DRouter.build(IPopupConsultService::class.java).getService()
            // If DRouter returns no service, the safe call skips the request and nothing is shown.
            mService?.getPopupConsult(context, lifecycle, pageType, argument)
        }

        /**
         * Hands the popup response data straight to the service to show the home red packet
         * dialog.
         */
        fun showWalletHomeRedPacketDialog(context: Context, bizData: WalletPopUpWindowResp.Data) {
            val mService =
                DRouter.build(IPopupConsultService::class.java).getService()
            mService?.showWalletHomeRedPacketDialog(context, bizData)
        }
    }
}
