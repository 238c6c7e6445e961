/*
 * Opens the redirect URL of a Pix JSR pay action with DRouter from the hosting activity. Each
 * missing piece makes handle return false, so the caller can treat the action as not handled.
 */
package com.didi.global.fintech.cashier.core.spi

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.cashier.core.action.IGlobalCashierPixJsrPayActionHandler
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didichuxing.foundation.spi.annotation.ServiceProvider

@ServiceProvider(alias = "pix_jsr_pay", value = [IGlobalCashierPixJsrPayActionHandler::class])
class GlobalCashierPixJsrPayActionHandler : IGlobalCashierPixJsrPayActionHandler {
    override fun handle(lifecycleOwner: LifecycleOwner, viewModelStoreOwner: ViewModelStoreOwner, action: CashierAction?): Boolean {
        if (action == null) {
            return false
        }
        val actionData = action.actionData ?: return false
        if (!action.pixJsrPay()) {
            return false
        }
        // A Fragment owner is resolved to its host activity; a detached fragment, whose activity
        // is null, or any other owner type ends with false.
        val fragmentActivity = lifecycleOwner as? FragmentActivity
            ?: ((lifecycleOwner as? Fragment))?.activity
            ?: return false
        val redirectUrl = actionData.redirectUrl
        if (TextUtils.isEmpty(redirectUrl)) {
            return false
        }
        // The route is started from the resolved activity, and true follows only after that.
        DRouter.build(redirectUrl).start(fragmentActivity)
        return true

    }

    override fun onDestroy() {
    }
}
