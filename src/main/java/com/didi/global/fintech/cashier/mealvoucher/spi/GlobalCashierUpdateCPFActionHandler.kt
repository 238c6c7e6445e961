/*
 * Handles an update-CPF cashier action. It checks that the action really asks for a CPF update and
 * carries data, then fills a SignDocumentInfo from that data and shows the update-CPF dialog in
 * the cashier scene. The dialog's outcome is written back to the MainVM that belongs to the
 * supplied ViewModelStoreOwner.
 */
package com.didi.global.fintech.cashier.mealvoucher.spi

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.didi.global.fintech.cashier.core.action.IGlobalCashierUpdateCPFActionHandler
import com.didi.global.fintech.cashier.core.vm.MainVM
import com.didi.global.fintech.cashier.mealvoucher.dialog.GlobalCardUpdateCPFDialog
import com.didi.global.fintech.cashier.mealvoucher.dialog.SignDocumentInfo
import com.didi.global.fintech.cashier.mealvoucher.utils.CashierMealVoucherDlgUtils
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.payment.creditcard.mealvoucher.DialogScene
import com.didichuxing.foundation.spi.annotation.ServiceProvider

/**
 * 来自RemoteAction "update_cpf"
 */
@ServiceProvider(value = [IGlobalCashierUpdateCPFActionHandler::class], alias = "update_cpf")
class GlobalCashierUpdateCPFActionHandler : IGlobalCashierUpdateCPFActionHandler {
    override fun handle(
        activity: FragmentActivity,
        viewModelStoreOwner: ViewModelStoreOwner,
        action: CashierAction?
    ): Boolean {

        // A null action, one whose updateCpf() is false, or one without actionData is rejected
        // with false and no dialog is shown.
        if (action == null || !action.updateCpf() || action.actionData == null){
            return false
        }
        action.actionData?.let { actionData ->

            val vm = ViewModelProvider(viewModelStoreOwner).get(MainVM::class.java)

            val signDocumentInfo = SignDocumentInfo().apply {
                // A null payment name becomes an empty string; icon URL and card index are copied
                // as they are and may be null.
                paymentName = actionData.paymentName ?: ""
                iconUrl = actionData.paymentIcon
                cardIndex = actionData.cardIndex
            }
            CashierMealVoucherDlgUtils.showUpdateCPFDialog(activity, signDocumentInfo, DialogScene.SCENE_CASHIER, object : GlobalCardUpdateCPFDialog.CPFUpdateResultListener{
                override fun onResult(result: GlobalCardUpdateCPFDialog.CPFUpdateStatus) {
                    // Only SUCCESS sets the CPF status to true; FAIL and CANCEL both record false.
                    when(result){
                        GlobalCardUpdateCPFDialog.CPFUpdateStatus.SUCCESS -> vm.updateCpfStatus(true)
                        GlobalCardUpdateCPFDialog.CPFUpdateStatus.FAIL -> vm.updateCpfStatus(false)
                        GlobalCardUpdateCPFDialog.CPFUpdateStatus.CANCEL -> vm.updateCpfStatus(false)
                    }
                }
            })
            // True is returned once the dialog has been requested, before the user produces any
            // result.
            return true
        }


        return false


    }

    override fun onDestroy() {

    }
}
