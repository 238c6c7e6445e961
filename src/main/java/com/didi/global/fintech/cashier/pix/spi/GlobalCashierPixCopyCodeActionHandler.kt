package com.didi.global.fintech.cashier.pix.spi

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.core.action.IGlobalCashierPixCopyCodeActionHandler
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.pix.v3.CashierPixCodeV3Fragment
import com.didi.global.fintech.cashier.pix.v5.CashierPixCodeV5Dlg
import com.didi.global.fintech.cashier.pix.v6.CashierPixCodeV6Dlg
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didichuxing.foundation.spi.annotation.ServiceProvider

/**
 * Shows the Pix code the server answered a payment with (action "pix_copy_code"), in the page its
 * data asks for: with bank apps to open, the v6 sheet; with a QR code, the v5 sheet; else the v3
 * code page. Each reports the payment through PixCodeVM. An action without a code, or an owner
 * outside an activity, is not taken.
 */
@ServiceProvider(alias = CashierAction.ACTION_PIX_COPY_CODE, value = [IGlobalCashierPixCopyCodeActionHandler::class])
class GlobalCashierPixCopyCodeActionHandler : IGlobalCashierPixCopyCodeActionHandler {

    override fun handle(
        lifecycleOwner: LifecycleOwner,
        viewModelStoreOwner: ViewModelStoreOwner,
        action: CashierAction?,
        cashierParam: CashierParam?,
        uniqueId: String?
    ): Boolean {
        val data = action?.actionData
        if (action?.action != CashierAction.ACTION_PIX_COPY_CODE || data?.qrCodeData.isNullOrEmpty()) {
            return false
        }
        val activity = lifecycleOwner as? FragmentActivity ?: (lifecycleOwner as? Fragment)?.activity ?: return false
        val param = cashierParam ?: CashierParam()
        when {
            !data?.bankList.isNullOrEmpty() ->
                CashierPixCodeV6Dlg.newInstance(action, param, uniqueId).show(activity.supportFragmentManager, TAG)
            data?.qrCodeInfo != null ->
                CashierPixCodeV5Dlg.newInstance(action, param, uniqueId).show(activity.supportFragmentManager, TAG)
            else -> CashierPixCodeV3Fragment.injectIn(activity, action, param, uniqueId)
        }
        return true
    }

    override fun onDestroy() {
    }

    companion object {
        private const val TAG = "pix_copy_code"
    }
}
