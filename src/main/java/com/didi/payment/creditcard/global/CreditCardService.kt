package com.didi.payment.creditcard.global

import android.content.Context
import com.didi.drouter.annotation.Service
import com.didi.payment.base.service.ICreditCardService
import com.didi.payment.creditcard.global.card.base.CardBaseActivity
import com.didi.payment.wallet_ui.getCurActivity

/**
 * The card module's pages (CardBaseActivity) for the router's loading: a route started from one
 * shows that page's loading.
 */
@Service(function = [ICreditCardService::class])
class CreditCardService : ICreditCardService {

    override fun isModuleContext(context: Context): Boolean = context.getCurActivity() is CardBaseActivity<*>

    override fun showLoading(context: Context) {
        (context.getCurActivity() as? CardBaseActivity<*>)?.showLoading()
    }

    override fun hideLoading(context: Context) {
        (context.getCurActivity() as? CardBaseActivity<*>)?.hideLoading()
    }
}
