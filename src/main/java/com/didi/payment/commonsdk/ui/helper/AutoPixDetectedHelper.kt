/*
 * Shows a two-button dialog for a detected Pix QR code, with its title and body picked by the
 * code's journeyType and the code's name put into the title. The first button dismisses the dialog
 * and routes to the code's linkUrl, carrying the QR data and the caller's resource id as extras.
 * The second button dismisses it and reports the cancel through PixAutoInputUtil. Both listeners
 * read a dialog reference that is set only after WalletDialog.configSystem returns, so it is
 * assigned before show.
 */
package com.didi.payment.commonsdk.ui.helper

import android.content.Context
import android.os.Bundle
import android.view.View
import com.didi.drouter.api.DRouter
import com.didi.payment.base.widget.DoubleCheckOnClickListener
import com.didi.payment.commonsdk.R
import com.didi.payment.commonsdk.exts.RouterKtx
import com.didi.payment.commonsdk.net.PixQrCodeQueryResp
import com.didi.payment.commonsdk.utils.PixAutoInputUtil
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletSystemContent

class AutoPixDetectedHelper {

    companion object {

        /**
         * The resourceId is passed into the route extras unchanged, so callers who omit it send an
         * empty string.
         */
        @JvmStatic
        fun showAutoPixQRDialog(context: Context, qrCode: PixQrCodeQueryResp.QRCodeData, resourceId: String? = "") {
            // Filled in once the dialog is built; the click listeners dismiss it through this reference
            var detectDialog: WalletDialog? = null
            val detectDialogBuilder = WalletSystemContent.Builder()
            // Only the exact journeyType "AUT2" selects the first string pair, and any other value
            // falls to the second.
            detectDialogBuilder.setTitle(
                if (qrCode.journeyType == "AUT2") context.getString(R.string.Fintech_Payment_pix_Gjcx_JRAD, qrCode.name)
                else context.getString(R.string.Fintech_Payment_pix_HlMf_qbGI, qrCode.name))
            detectDialogBuilder.setContent(if (qrCode.journeyType == "AUT2") UiUtils.getString(R.string.Fintech_Payment_pix_WIox_Bqtx)
            else UiUtils.getString(R.string.Fintech_Payment_pix_egZL_tPrj))
            detectDialogBuilder.setFirstBtnText(UiUtils.getString(R.string.Fintech_Payment_V2_DTBj_rONS))
            detectDialogBuilder.setFirstClickListener(object : DoubleCheckOnClickListener() {
                override fun doClick(v: View?) {
                    detectDialog?.dismiss()
                    val bundle = Bundle()
                    // QRCodeData is put in as a Serializable, so its type has to stay serializable
                    // for this extra.
                    bundle.putSerializable("detected_qrcode", qrCode)
                    DRouter.build(qrCode.linkUrl)
                        .putExtras(bundle)
                        .putExtra("resource_id", resourceId)
                        .putExtra("source_page", "paste_pupup")
                        .start(context, RouterKtx.WalletRouterCallBack())
                    PixAutoInputUtil.clearClipboardAndCount(context)
                }
            })
            detectDialogBuilder.setSecondBtnText(UiUtils.getString(R.string.Fintech_Payment_V2_XlFe_NyNx))
            detectDialogBuilder.setSecondBtnHighlight(false)
            detectDialogBuilder.setSecondClickListener(object : DoubleCheckOnClickListener() {
                override fun doClick(v: View?) {
                    detectDialog?.dismiss()
                    PixAutoInputUtil.pixKeyDialogCancel(context)
                }
            })

            // With cancelOnTouchOutside false, a tap outside the dialog does not dismiss it.
            val dialog = WalletDialog.configSystem(context, detectDialogBuilder, cancelOnTouchOutside = false)
            detectDialog = dialog
            dialog.show()
        }

    }
}
