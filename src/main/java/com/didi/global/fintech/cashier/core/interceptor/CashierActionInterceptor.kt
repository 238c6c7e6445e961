/*
 * Maps a cashier action's name to one handler interface, loads that handler by the same name
 * through ServiceLoader, and calls it with the arguments that interface takes. intercept reports
 * the outcome, and when a handler took the action it records the name in ActionNameVM. handle
 * chooses the interface and resolves the activity some handlers need. load remembers each loaded
 * handler in usedHandlers so that onDestroy can release them. cashierParam has to be set before
 * intercept for the handlers that receive it to see it.
 */
package com.didi.global.fintech.cashier.core.interceptor

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.didi.global.fintech.cashier.base.log.CashierLog
import com.didi.global.fintech.cashier.core.action.IGlobalCashierBaseActionHandler
import com.didi.global.fintech.cashier.core.action.IGlobalCashierChooseInstallmentActionHandler
import com.didi.global.fintech.cashier.core.action.IGlobalCashierCloseCashierActionHandler
import com.didi.global.fintech.cashier.core.action.IGlobalCashierConfirmInstallmentActionHandler
import com.didi.global.fintech.cashier.core.action.IGlobalCashierExpireResignActionHandler
import com.didi.global.fintech.cashier.core.action.IGlobalCashierGooglePayActionHandler
import com.didi.global.fintech.cashier.core.action.IGlobalCashierOpenUrlActionHandler
import com.didi.global.fintech.cashier.core.action.IGlobalCashierPixCopyCodeActionHandler
import com.didi.global.fintech.cashier.core.action.IGlobalCashierPixJsrPayActionHandler
import com.didi.global.fintech.cashier.core.action.IGlobalCashierTopUpActionHandler
import com.didi.global.fintech.cashier.core.action.IGlobalCashierUpdateCPFActionHandler
import com.didi.global.fintech.cashier.core.action.IGlobalCashierUpdateCardInfoActionHandler
import com.didi.global.fintech.cashier.core.vm.ActionNameVM
import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.didi.global.fintech.cashier.user.model.CashierParam
import com.didichuxing.foundation.spi.ServiceLoader

/**
 * Runs a cashier action: the @ServiceProvider handler whose alias is the action's name takes it.
 * onIntercepted runs when a handler took the action; onPass when none did (no action, no handler
 * for its name, or the handler declined it). The taken action's name is kept in the owner's
 * ActionNameVM, for the page to react to once it is back. Handlers are kept until onDestroy.
 */
class CashierActionInterceptor(private val uniqueId: String?) {

    /**
     * The pay flow's param, handed to the handlers that need it.
     */
    var cashierParam: CashierParam? = null

    /**
     * Kept in insertion order, and a handler instance added twice is stored once, so onDestroy
     * reaches it once per call.
     */
    private val usedHandlers = linkedSetOf<IGlobalCashierBaseActionHandler>()

    fun intercept(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        viewModelStoreOwner: ViewModelStoreOwner,
        action: CashierAction?,
        onIntercepted: (() -> Unit)? = null,
        onPass: (() -> Unit)? = null
    ) {
        // A null action or a null name returns false without loading anything. A null result from
        // handle (no handler, or no activity) also ends as false.
        val handled = action?.action?.let { handle(context, lifecycleOwner, viewModelStoreOwner, it, action) } ?: false
        CashierLog.i("CashierActionInterceptor ${action?.action}: handled=$handled")
        if (handled) {
            // The view model is fetched from the caller's viewModelStoreOwner, so the page reads
            // the same ActionNameVM instance from that owner.
            ViewModelProvider(viewModelStoreOwner).get(ActionNameVM::class.java).set(action?.action)
            onIntercepted?.invoke()
        } else onPass?.invoke()
    }

    /**
     * Clearing after the calls makes a second onDestroy do nothing, and handlers loaded later
     * start a new set.
     */
    fun onDestroy() {
        usedHandlers.forEach { it.onDestroy() }
        usedHandlers.clear()
    }

    private fun handle(
        context: Context,
        owner: LifecycleOwner,
        vmOwner: ViewModelStoreOwner,
        name: String,
        action: CashierAction
    ): Boolean {
        // The activity is the owner if it is a FragmentActivity, otherwise the fragment's host
        // activity (null once it is detached), otherwise the context. For example, ACTION_TOP_UP
        // from a detached Fragment with a non-activity context finds no activity, loads nothing,
        // and intercept runs onPass.
        val activity = owner as? FragmentActivity ?: (owner as? Fragment)?.activity ?: context as? FragmentActivity
        val param = cashierParam
        // Each branch yields Boolean?: null when no handler is registered under the name, or when
        // a required activity is missing; otherwise the handler's own answer.
        return when (name) {
            CashierAction.ACTION_CHOOSE_INSTALLMENT -> load<IGlobalCashierChooseInstallmentActionHandler>(name)
                ?.handle(owner, vmOwner, param, uniqueId, action)
            CashierAction.ACTION_CONFIRM_INSTALLMENT -> load<IGlobalCashierConfirmInstallmentActionHandler>(name)
                ?.handle(owner, vmOwner, param, uniqueId, action)
            CashierAction.ACTION_EXPIRE_RESIGN -> activity?.let {
                load<IGlobalCashierExpireResignActionHandler>(name)?.handle(it, vmOwner, action)
            }
            // This name comes from the class's own constant rather than from CashierAction.
            ACTION_GOOGLE_PAY -> load<IGlobalCashierGooglePayActionHandler>(name)?.handle(vmOwner, action)
            CashierAction.ACTION_PIX_JSR_PAY -> load<IGlobalCashierPixJsrPayActionHandler>(name)?.handle(owner, vmOwner, action)
            CashierAction.ACTION_UPDATE_CPF -> activity?.let {
                load<IGlobalCashierUpdateCPFActionHandler>(name)?.handle(it, vmOwner, action)
            }
            CashierAction.ACTION_UPDATE_CARD_INFO -> load<IGlobalCashierUpdateCardInfoActionHandler>(name)
                ?.handle(owner, action, param)
            CashierAction.ACTION_CLOSE_CASHIER -> activity?.let {
                load<IGlobalCashierCloseCashierActionHandler>(name)?.handle(it, action)
            }
            CashierAction.ACTION_TOP_UP -> activity?.let {
                load<IGlobalCashierTopUpActionHandler>(name)?.handle(it, action, param)
            }
            CashierAction.ACTION_OPEN_URL -> load<IGlobalCashierOpenUrlActionHandler>(name)?.handle(owner, action)
            CashierAction.ACTION_PIX_COPY_CODE -> load<IGlobalCashierPixCopyCodeActionHandler>(name)
                ?.handle(owner, vmOwner, action, param, uniqueId)
            else -> null
        } ?: false
    }

    /**
     * The handler is added to usedHandlers before it runs, so onDestroy reaches it even when its
     * handle returns false.
     */
    private inline fun <reified T : IGlobalCashierBaseActionHandler> load(alias: String): T? =
        ServiceLoader.load(T::class.java, alias).get()?.also { usedHandlers.add(it) }

    companion object {
        /**
         * Used both as the action name and as the ServiceLoader alias of the Google Pay handler.
         */
        const val ACTION_GOOGLE_PAY = "google_pay"
    }
}
