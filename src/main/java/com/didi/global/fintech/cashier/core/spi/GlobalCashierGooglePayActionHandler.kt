/*
 * Starts Google Pay for a cashier action. After checking the mock switch, it asks
 * GooglePayCheckBiz whether the device can pay, then validates the action data, builds a
 * PaymentDataRequest and hands the loadPaymentData task to the launcher kept in GooglePayVM.
 * Results and failures come back only through GooglePayVM's LiveData, its callback and the
 * launcher, because handle returns before the readiness check completes.
 */
package com.didi.global.fintech.cashier.core.spi

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.base.ut.CashierUT
import com.didi.global.fintech.cashier.base.utils.CashierApolloUtils
import com.didi.global.fintech.cashier.core.action.IGlobalCashierGooglePayActionHandler
import com.didi.global.fintech.cashier.core.googlepay.GooglePayCheckBiz
import com.didi.global.fintech.cashier.core.utils.GooglePayUtil
import com.didi.global.fintech.cashier.core.vm.GooglePayVM
import com.didi.payment.base.ui.event.Event
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.model.net.request.CashierActionData
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.google.android.gms.wallet.PaymentDataRequest

@ServiceProvider(alias = "google_pay", value = [IGlobalCashierGooglePayActionHandler::class])
class GlobalCashierGooglePayActionHandler : IGlobalCashierGooglePayActionHandler {
    override fun handle(viewModelStoreOwner: ViewModelStoreOwner, action: CashierAction?): Boolean {
        if (action == null) {
            return false
        }
        val actionData = action.actionData ?: return false

        CashierUT.trackGpayPhase1En()
        val googlePayVM = ViewModelProvider(viewModelStoreOwner)[GooglePayVM::class.java]
        // When the mock switch is on, the view model is told to use mock data, and no readiness
        // check or request is made.
        if (CashierApolloUtils.hitGooglePayMock()){
            //谷歌支付模拟数据
            googlePayVM.onMock.value = Event(Unit)
            return true
        }
        val googlePayCheckBiz = GooglePayCheckBiz()
        // The readiness result comes back asynchronously, and anything other than true, including
        // null, is treated as unsupported.
        googlePayCheckBiz.isReadyToPay(action.actionData?.supportedAuthMethods, action.actionData?.supportedNetworks, action.actionData?.existingPaymentMethodRequired) {
            if (it == true) {
                if (isGooglePayActionDataInvalid(actionData)) {
                    googlePayVM.callback?.onFail()
                    CashierUT.trackGpayShowFailBt("invalid_data")
                    return@isReadyToPay
                }
                CashierUT.trackGpayPhase2En()
                // The JSON that GooglePayUtil builds from the action data is parsed into the
                // Wallet request object.
                val request = PaymentDataRequest.fromJson(GooglePayUtil.getPaymentDataRequest(actionData).toString())
                val task = GooglePayUtil.getOrCreateGooglePayClient().loadPaymentData(request)
                // With no launcher registered, the task is still created but its result goes
                // nowhere; otherwise the finished task is passed to the launcher once it
                // completes.
                googlePayVM.paymentDataLauncher?.let { launcher ->
                    task.addOnCompleteListener { t -> launcher.launch(t) }
                }
            } else {
                googlePayVM.onNotSupport.value = Event(Unit)
            }
        }
        return true
    }

    private fun isGooglePayActionDataInvalid(actionData: CashierActionData): Boolean {
        return actionData.supportedAuthMethods.isNullOrEmpty() ||
                actionData.supportedNetworks.isNullOrEmpty() ||
                actionData.publicKey.isNullOrEmpty() ||
                actionData.merchantName.isNullOrEmpty() ||
                actionData.countryCode.isNullOrEmpty() ||
                actionData.currencyCode.isNullOrEmpty() ||
                actionData.amount.isNullOrEmpty()
    }

    override fun onDestroy() {
    }

}
