/*
 * Shows three bottom drawer dialogs for the Pix payment code screen: a usage guide, a leave
 * confirmation and the QR code itself. Each show method returns early on a missing context or when
 * its own dialog is already showing, then builds a new WalletDialog drawer, fills a WalletDrawer
 * with title, views and buttons, and keeps the dialog in a field. Button callbacks and dismissAll
 * close dialogs through those fields. The QR dialog's body draws its bitmap in a coroutine, and
 * that coroutine can dismiss the QR dialog if generation fails.
 */
package com.didi.global.fintech.cashier.pix.v5

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.didi.global.fintech.cashier.base.zxing.QRCodeUtils
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.pix.R
import com.didi.global.fintech.cashier.pix.utils.CashierPixUT
import com.didi.global.fintech.cashier.ui.kts.dp2px
import com.didi.global.fintech.cashier.ui.kts.load
import com.didi.payment.wallet_ui.UiUtils
import com.didi.payment.creditcard.global.widget.NoDoubleClickListener
import com.didi.payment.fintech.FintechDrawer
import com.didi.payment.wallet_ui.WalletToast
import com.didi.payment.wallet_ui.text.WalletText
import com.didi.payment.wallet_ui.dialog.WalletDialog
import com.didi.payment.wallet_ui.dialog.WalletDrawer
import com.didi.payment.wallet_ui.dp2pxInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CashierPixCodeV5DlgMgr {
    private var guideDlg: WalletDialog? = null
    private var leaveDlg: WalletDialog? = null
    private var pixQrCodeDlg: WalletDialog? = null

    /**
     * Builds the QR dialog body. The view is returned before the bitmap exists, so the image is
     * filled in later by the coroutine.
     */
    private fun createQrCodeView(activity: FragmentActivity, cashierAction: CashierAction?): View {
        val view = LayoutInflater.from(activity).inflate(R.layout.gc_dlg_pix_qr_code_v5, null)

        val ivQrCode = view?.findViewById<ImageView>(R.id.iv_qr_code)
        val ivLogo = view?.findViewById<ImageView>(R.id.iv_logo)
        val ivLogoBg = view?.findViewById<ImageView>(R.id.iv_logo_bg)
        val tvQrUsagePrompt = view?.findViewById<WalletText>(R.id.tv_qr_usage_prompt)


        //QRCode
        activity.lifecycleScope.launch {
            // The !! relies on showPixCodeV5Dlg having rejected null or empty qrCodeData before
            // this view is built. Encoding runs on Dispatchers.Default and resumes on the
            // lifecycleScope's dispatcher to touch the ImageView.
            var result = withContext(Dispatchers.Default) {
                QRCodeUtils.createQRCode(
                    cashierAction?.actionData?.qrCodeData!!,
                    UiUtils.intSize(510)
                )
            }
            // A null bitmap means generation failed. The user gets a toast and the whole QR dialog
            // is closed rather than left without a code.
            if (result == null) {
                WalletToast.toastFail(
                    activity,
                    activity.getString(R.string.Fintech_Payment_payment_htzu_JEXP)
                )
                pixQrCodeDlg?.dismiss()
                return@launch
            } else {
                ivQrCode?.setImageBitmap(result)
            }
        }

        // Prompt text and logo are set right away, independent of the QR coroutine. Null values
        // are passed through unchanged.
        tvQrUsagePrompt?.text = cashierAction?.actionData?.qrCodeInfo?.qrUsagePrompt
        ivLogo?.load(cashierAction?.actionData?.qrCodeInfo?.logoUrl)

        ivLogoBg?.apply {
            setBackgroundColor(Color.WHITE)
            scaleType = ImageView.ScaleType.CENTER_CROP
            clipToOutline = true
            // Clips the background to a centered square with a corner radius of half its side,
            // which gives a circle. If intSize(104) gives 104 and the view is 200 by 200, left and
            // top are 48 and right and bottom are 152.
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val right = UiUtils.intSize(104)
                    val radius = UiUtils.intSize(52)
                    val wh = right
                    val left = (view.width - wh) / 2
                    val top = (view.height - wh) / 2
                    val right1 = left + wh
                    val bottom = top + wh
                    outline.setRoundRect(left, top, right1, bottom, radius.toFloat())
                }
            }
        }
        return view!!
    }

    /**
     * Fields that were never set are skipped by the safe calls.
     */
    fun dismissAll() {
        guideDlg?.dismiss()
        pixQrCodeDlg?.dismiss()
        leaveDlg?.dismiss()
    }

    /**
     * Confirms leaving the payment. "continue" only closes the drawer. "leave" closes it and then
     * calls cancelPayCb.
     */
    fun showLeaveDlg(context: Context?, cancelPayCb: (() -> Unit)? = null) {
        if (context == null) return
        if (leaveDlg?.isShowing == true) return
        CashierPixUT.trackPixCodeLeaveDlgSW()
        // A fresh dialog replaces the stored reference each time, and the isShowing check above
        // prevents stacking two.
        leaveDlg = WalletDialog.createDrawer(context, false, false)
        val drawer: WalletDrawer = FintechDrawer(context)
        drawer.addTitle().setText(context.getString(R.string.Fintech_Payment_transportation_CVEG_Krkl))
        drawer.addVerticalButtonLayout(context.dp2px(24)).addWalletButton(
            context.getString(R.string.Fintech_Payment_transportation_YGmR_qgXW)
        ) {
            CashierPixUT.trackPixCodeLeaveDlgCK("continue")
            leaveDlg?.dismiss()
        }
        drawer.addVerticalButtonLayout(context.dp2px(0)).addWalletButton(
            context.getString(R.string.Fintech_Payment_transportation_EHCy_WgDF),
            false
        ) {
            // The dialog is dismissed before cancelPayCb runs, so the callback never sees it open.
            CashierPixUT.trackPixCodeLeaveDlgCK("leave")
            leaveDlg?.dismiss()
            cancelPayCb?.invoke()
        }
        leaveDlg?.setContentView(drawer)
        leaveDlg?.show()
    }

    /**
     * Shows a one-button guide drawer with a title and inflated content.
     */
    fun showPayGuideDlg(context: Context?) {
        if (context == null) return
        if (guideDlg?.isShowing == true) return
        CashierPixUT.trackPixCodeGuideDlgSW()
        guideDlg = WalletDialog.createDrawer(context)
        val drawer: WalletDrawer = FintechDrawer(context)
        drawer.addTitle().setText(
            context.getString(R.string.Fintech_Payment_payment_ctcm_Wfvp)
        )
        // The content layout is supplied through a lambda and inflated with no parent.
        drawer.addInsertView {
            LayoutInflater.from(context).inflate(
                R.layout.gc_dlg_pix_code_v3_guide_content_view,
                null
            )
        }
        drawer.addVerticalButtonLayout(context.dp2px(47)).addWalletButton(
            context.getString(R.string.Fintech_Payment_payment_NkJX_QsFi)
        ) {
            CashierPixUT.trackPixCodeGuideDlgCK()
            guideDlg?.dismiss()
        }
        guideDlg?.setContentView(drawer)
        guideDlg?.show()
    }

    fun showPixCodeV5Dlg(activity: FragmentActivity?, cashierAction: CashierAction?) {
        if (activity == null) return
        // A destroyed or finishing activity cannot host a new dialog, so nothing is shown.
        if (activity.isDestroyed || activity.isFinishing) return
        if (pixQrCodeDlg?.isShowing == true) return

        // Missing or empty QR data shows the failure toast and creates no dialog, leaving
        // pixQrCodeDlg as it was.
        if (cashierAction?.actionData?.qrCodeData.isNullOrEmpty()) {
            WalletToast.toastFail(
                activity,
                activity.getString(R.string.Fintech_Payment_payment_htzu_JEXP)
            )
            return
        }

        // pixQrCodeDlg must be assigned before createQrCodeView runs, so that the coroutine's
        // failure path dismisses this dialog.
        pixQrCodeDlg = WalletDialog.createDrawer(activity, true, false)
        val builder = WalletDrawer.Builder()
        val drawer = builder.build(activity)
        // close button
        drawer.addCloseBtn(false, false, object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                CashierPixUT.trackPixCodeQrCodeDlgCloseCK()
                pixQrCodeDlg?.dismiss()
            }
        }).apply {
            // Adds 8dp padding on every side of the close icon.
            val dp8 = 8f.dp2pxInt()
            setPadding(dp8, dp8, dp8, dp8)
            setImageResource(R.drawable.gc_pix_code_v3_close)
        }
        drawer.addInsertView(createQrCodeView(activity, cashierAction))
        pixQrCodeDlg?.setContentView(drawer)
        // The show event is tracked only after the content is attached, immediately before the
        // dialog appears.
        CashierPixUT.trackPixCodeQrCodeDlgSW()
        pixQrCodeDlg?.show()
    }
}
