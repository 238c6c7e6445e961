/*
 * Offers the update-CPF dialog as an IGlobalMealVoucherApi service. It packs the caller's payment
 * name, icon URL and card index into a SignDocumentInfo and shows the dialog for the given scene.
 * Only a successful update is reported back through the optional callback.
 */
package com.didi.global.fintech.cashier.mealvoucher.spi

import android.content.Intent

import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity

import com.didi.drouter.annotation.Service
import com.didi.global.fintech.cashier.mealvoucher.dialog.GlobalCardUpdateCPFDialog
import com.didi.global.fintech.cashier.mealvoucher.dialog.SignDocumentInfo
import com.didi.global.fintech.cashier.mealvoucher.utils.CashierMealVoucherDlgUtils
import com.didi.payment.creditcard.mealvoucher.DialogScene
import com.didi.payment.creditcard.mealvoucher.IGlobalMealVoucherApi

@Service(function = [IGlobalMealVoucherApi::class])
class GlobalMealVoucherProvider () : IGlobalMealVoucherApi{
    override fun updateCpf(
        activity: FragmentActivity,
        paymentName:String?,
        iconUrl:String?,
        cardIndex:String?,
        scene: DialogScene,
        callback: Consumer<Intent>?,
    ) {
        val signDocumentInfo = SignDocumentInfo().apply {
            // Here a null payment name is passed through unchanged, with no empty-string default.
            this.paymentName = paymentName
            this.iconUrl = iconUrl
            this.cardIndex = cardIndex
        }
        CashierMealVoucherDlgUtils.showUpdateCPFDialog(activity, signDocumentInfo,
            scene
        ){
            // Only SUCCESS calls back, with an empty Intent; FAIL, CANCEL or a null callback
            // produce no call.
            if (it == GlobalCardUpdateCPFDialog.CPFUpdateStatus.SUCCESS){
                callback?.accept(Intent())
            }

        }
    }
}
