package com.didi.sdk.global

import android.content.Context
import com.didi.drouter.annotation.Service
import com.didi.payment.base.proxy.LoadingProxyHolder
import com.didi.payment.base.service.IPaymentService
import com.didi.payment.wallet_ui.getCurActivity

/**
 * The payment SDK's module for the router's loading: a page of package com.didi.sdk.global is this module's; its loading is
 * shown by the page that holds the loading proxy.
 */
@Service(function = [IPaymentService::class])
class PaymentService : IPaymentService {

    override fun isModuleContext(context: Context): Boolean =
        context.getCurActivity()?.javaClass?.name?.startsWith("com.didi.sdk.global.") == true

    override fun showLoading(context: Context) {
        LoadingProxyHolder.getProxy()?.showLoading()
    }

    override fun hideLoading(context: Context) {
        LoadingProxyHolder.getProxy()?.dismissLoading()
    }
}
