/*
 * Builds and shows two bottom drawer dialogs for the PIX code screen, a guide and a leave
 * confirmation, and keeps the current instance of each in a field. Each show method returns early
 * on a null context or while its dialog is still showing. Otherwise it records an exposure event,
 * builds a fresh drawer and replaces the stored dialog. dismissAll closes whichever of the two has
 * been created.
 */
package com.didi.global.fintech.cashier.pix.v4

import android.content.Context
import android.view.LayoutInflater
import com.didi.global.fintech.cashier.pix.R
import com.didi.global.fintech.cashier.pix.utils.CashierPixUT
import com.didi.global.fintech.cashier.ui.kts.dp2px
import com.didi.payment.fintech.FintechDrawer
import com.didi.payment.wallet_ui.dialog.WalletDialog

class CashierPixCodeV4DlgMgr {

    private var guideDlg: WalletDialog? = null
    private var tipPrePayLeaveDlg: WalletDialog? = null

    fun dismissAll() {
        guideDlg?.dismiss()
        tipPrePayLeaveDlg?.dismiss()
    }

    fun showPayGuideDlg(context: Context?) {
        context ?: return
        // Prevents a second guide dialog from stacking on the first; once dismissed, the dialog is
        // rebuilt from scratch on the next call.
        if (guideDlg?.isShowing == true) {
            return
        }
        CashierPixUT.trackPixCodeGuideDlgSW()

        guideDlg = WalletDialog.createDrawer(context)

        val drawer = FintechDrawer(context)
        drawer.addTitle()
            .setText(context.getString(R.string.Fintech_Payment_payment_ctcm_Wfvp))

        drawer.addInsertView {
            LayoutInflater.from(context)
                .inflate(R.layout.gc_dlg_pix_code_v3_guide_content_view, null)
        }

        drawer.addVerticalButtonLayout(context.dp2px(47))
            .addWalletButton(
                context.getString(R.string.Fintech_Payment_payment_NkJX_QsFi)
            ) {
                CashierPixUT.trackPixCodeGuideDlgCK()
                guideDlg?.dismiss()
            }

        guideDlg?.setContentView(drawer)
        guideDlg?.show()
    }

    /**
     * Shows the leave confirmation with two buttons. cancelPayCb runs only when the user picks
     * leave, never on continue and never from dismissAll.
     */
    fun showTripPrePayLeaveDlg(context: Context?, cancelPayCb: (() -> Unit)? = null) {
        context ?: return
        if (tipPrePayLeaveDlg?.isShowing == true) {
            return
        }
        CashierPixUT.trackPixCodeLeaveDlgSW()

        tipPrePayLeaveDlg = WalletDialog.createDrawer(context)

        val drawer = FintechDrawer(context)
        drawer.addTitle()
            .setText(context.getString(R.string.Fintech_Payment_optimization_Mprk_pgfi))

        drawer.addInsertView {
            LayoutInflater.from(context)
                .inflate(R.layout.gc_dlg_pix_code_v3_leave_content_view, null)
        }

        drawer.addVerticalButtonLayout(context.dp2px(24))
            .addWalletButton(
                context.getString(R.string.Fintech_Payment_optimization_TyBT_Foyj)
            ) {
                // The continue choice is tracked and then only closes the dialog.
                CashierPixUT.trackPixCodeLeaveDlgCK("continue")
                tipPrePayLeaveDlg?.dismiss()
            }

        drawer.addVerticalButtonLayout(context.dp2px(0))
            .addWalletButton(
                context.getString(R.string.Fintech_Payment_optimization_umck_cdPR),
                false
            ) {
                CashierPixUT.trackPixCodeLeaveDlgCK("leave")
                tipPrePayLeaveDlg?.dismiss()
                // The callback runs after dismiss, so the dialog is already closing when the
                // caller reacts. With a null callback, leave behaves like continue except for the
                // tracked label.
                cancelPayCb?.invoke()
            }

        tipPrePayLeaveDlg?.setContentView(drawer)
        tipPrePayLeaveDlg?.show()
    }
}
