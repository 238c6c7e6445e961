/*
 * Holds at most one Pix code dialog and one guide drawer, and lets callers show each or dismiss
 * both. showPayGuideDlg builds a drawer with a title, inflated guide content and one button that
 * closes it. showPixCodeV3Dlg creates a fresh CashierPixCodeV3Dlg when it gets both an action and
 * a param, and shows it on the activity's fragment manager.
 */
package com.didi.global.fintech.cashier.pix.v3.dlg

import android.content.Context
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.pix.R
import com.didi.global.fintech.cashier.pix.utils.CashierPixUT
import com.didi.global.fintech.cashier.ui.kts.dp2px
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didi.payment.app.AppDrawerContent
import com.didi.payment.wallet_ui.dialog.WalletDialog

class CashierPixCodeV3DlgMgr {

    // Pix 码弹窗
    private var pixCodeDlg: CashierPixCodeV3Dlg? = null
    // Pix 向导弹窗
    private var guideDlg: WalletDialog? = null

    fun dismissAll() {
        pixCodeDlg?.dismiss()
        guideDlg?.dismiss()
    }

    fun showPayGuideDlg(context: Context?) {
        if (context == null) return
        // Skips the call when a guide drawer is already on screen, so drawers never stack.
        if (guideDlg?.isShowing == true) return
        CashierPixUT.trackPixCodeGuideDlgSW()
        guideDlg = WalletDialog.createDrawer(context)
        val drawer = AppDrawerContent(context)
        drawer.addTitle().setText(context.getString(R.string.Fintech_Payment_payment_ctcm_Wfvp))
        drawer.addInsertView {
            LayoutInflater.from(context).inflate(
                R.layout.gc_dlg_pix_code_v3_guide_content_view,
                null,
            )
        }
        // The 47 dp argument is converted to pixels for the button layout.
        drawer.addVerticalButtonLayout(context.dp2px(47))
            .addWalletButton(context.getString(R.string.Fintech_Payment_payment_NkJX_QsFi)){
                CashierPixUT.trackPixCodeGuideDlgCK()
                guideDlg?.dismiss()
            }
        guideDlg?.setContentView(drawer)
        guideDlg?.show()
    }

    fun showPixCodeV3Dlg(
        activity: FragmentActivity?,
        cashierAction: CashierAction?,
        cashierParam: CashierParam?,
        uniqueId: String?
    ) {
        // When the action or param is null, the previous dialog instance, if any, is shown again
        // rather than replaced.
        if (pixCodeDlg?.isVisible == true) {
            return
        }
        if (cashierAction != null && cashierParam != null) {
            pixCodeDlg =
                CashierPixCodeV3Dlg.newInstance(cashierAction, cashierParam, uniqueId)
        }
        activity?.let {
            pixCodeDlg?.apply {
                show(it.supportFragmentManager, CashierPixCodeV3Dlg::class.java.simpleName)
            }
        }
    }
}
