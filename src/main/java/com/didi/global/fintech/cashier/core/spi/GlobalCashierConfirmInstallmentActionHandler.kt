/*
 * Handles the confirm-installment action by opening a wallet web popup through a routed URI that
 * carries the page URL, a cache flag and a show strategy. In direct mode the popup is only
 * preloaded, and a preload flag on PixCreditVM stops repeated preloads. Otherwise the popup is
 * shown with a JavaScript call passing the period, the installment number is stored in PixCreditVM
 * for the bridge handler to read back, and an impression event is tracked. The class is registered
 * under the alias confirm_installment.
 */
package com.didi.global.fintech.cashier.core.spi

import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.drouter.api.DRouter
import com.didi.global.fintech.cashier.base.ut.CashierUT
import com.didi.global.fintech.cashier.core.action.IGlobalCashierConfirmInstallmentActionHandler
import com.didi.global.fintech.cashier.core.utils.GlobalCashierWebParamUtils
import com.didi.global.fintech.cashier.core.vm.PixCreditVM
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import org.json.JSONObject

@ServiceProvider(alias = "confirm_installment", value = [IGlobalCashierConfirmInstallmentActionHandler::class])
class GlobalCashierConfirmInstallmentActionHandler : IGlobalCashierConfirmInstallmentActionHandler {
    override fun handle(
        lifecycleOwner: LifecycleOwner,
        viewModelStoreOwner: ViewModelStoreOwner,
        param: CashierParam?,
        uniqueId: String?,
        action: CashierAction?
    ): Boolean {
        if (action != null && !action.confirmInstallment()) {
            return false
        }
        // Direct means that the WebView is only being preloaded
        if (action?.actionData?.pixCreditConfirmDirect == true) {
            // Once a preload has been requested on this view model, later direct actions report
            // success without routing again.
            if (ViewModelProvider(viewModelStoreOwner)[PixCreditVM::class.java].preload) {
                return true
            }
        }
        // The flag is set for every accepted action, including show requests, so an earlier show
        // also suppresses a later direct preload; it is set before the context check, so it stays
        // set even when the handler then returns false.
        ViewModelProvider(viewModelStoreOwner)[PixCreditVM::class.java].preload = true
        var context: Context? = lifecycleOwner as? FragmentActivity
        if (context == null) {
            (lifecycleOwner as? Fragment)?.context?.let {
                context = it
            } ?: return false
        }
        // The non-null assertion holds because the block above returns unless context was
        // assigned.
        val url = GlobalCashierWebParamUtils.appendUrlForCashLoan(action?.actionData?.url, context!!)
        val uriBuilder = Uri.parse(ROUTER).buildUpon()
            .appendQueryParameter(KEY_WEB_URL, url)
            .appendQueryParameter(KEY_CACHE_ENABLE, "1")
        // The preload strategy loads the page without adding a JS call or touching the stored
        // installment number.
        if (action?.actionData?.pixCreditConfirmDirect == true) {
            uriBuilder.appendQueryParameter(KEY_SHOW_STRATEGY, WEB_POPUP_STRATEGY_PRE_LOAD)
        } else {
            uriBuilder.appendQueryParameter(KEY_SHOW_STRATEGY, WEB_POPUP_STRATEGY_SHOW)
            val jsonObject = JSONObject()
            jsonObject.put("period", action?.actionData?.installmentNumber ?: 0)
            // For example, installment number 6 yields listenNativeMessage({"period":6}), and a
            // missing number sends period 0.
            val jsMethodParams = "$JS_METHOD(${jsonObject})"
            uriBuilder.appendQueryParameter(KEY_JS_PARAMS, jsMethodParams)
            // getInstallmentNumber in PaymentPixCreditBridgeHandler reads this value back for the
            // web page.
            ViewModelProvider(viewModelStoreOwner)[PixCreditVM::class.java].onInstallmentConfirm = action?.actionData?.installmentNumber ?: 0
            CashierUT.trackEvent("fin_pix_credit_installment_plan_popup_sw")
        }
        // appendQueryParameter percent-encodes the web URL and the JS call, so they survive as
        // single query values.
        DRouter.build(uriBuilder.build().toString()).start(context)
        return true
    }

    override fun onDestroy() {
    }

    companion object {
        const val ROUTER = "com.didi://wallet/show_web_popup"
        const val KEY_WEB_URL = "web_url"
        const val KEY_CACHE_ENABLE = "cache_enable"
        const val KEY_SHOW_STRATEGY = "show_strategy"
        const val KEY_JS_PARAMS = "js_params"
        const val WEB_POPUP_STRATEGY_PRE_LOAD = "1"
        const val WEB_POPUP_STRATEGY_SHOW = "0"
        const val JS_METHOD = "listenNativeMessage"
    }
}
