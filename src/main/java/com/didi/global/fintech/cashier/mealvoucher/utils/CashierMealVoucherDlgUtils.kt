/*
 * Opens the CPF update dialog by putting the sign-document info, the scene's string value and a
 * fixed isSoda flag into the fragment's argument Bundle. The callback goes straight onto the
 * dialog's listener field. The dialog is then shown under a fixed tag.
 */
package com.didi.global.fintech.cashier.mealvoucher.utils

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.didi.global.fintech.cashier.mealvoucher.dialog.GlobalCardUpdateCPFDialog
import com.didi.global.fintech.cashier.mealvoucher.dialog.SignDocumentInfo
import com.didi.payment.creditcard.mealvoucher.DialogScene

object CashierMealVoucherDlgUtils {
    @JvmStatic
    fun showUpdateCPFDialog(
        activity: FragmentActivity,
        signDocumentInfo: SignDocumentInfo,
        scene: DialogScene,
        callback: GlobalCardUpdateCPFDialog.CPFUpdateResultListener
    ) {
        val dialog = GlobalCardUpdateCPFDialog()

        val bundle = Bundle()
        bundle.putBoolean("isSoda", true)
        bundle.putSerializable("param_sign_doc_info", signDocumentInfo)
        // Only the scene's string goes into the bundle, not the DialogScene itself.
        bundle.putString("param_scene", scene.scene)
        dialog.arguments = bundle
        dialog.listener = callback
        // The fragment manager registers this dialog under the tag "update_cpf_dialog".
        dialog.show(activity.supportFragmentManager, "update_cpf_dialog")
    }
}
