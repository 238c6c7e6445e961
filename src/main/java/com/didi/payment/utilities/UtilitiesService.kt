package com.didi.payment.utilities

import android.content.Context
import com.didi.drouter.annotation.Service
import com.didi.payment.base.proxy.LoadingProxyHolder
import com.didi.payment.base.service.IUtilitiesService
import com.didi.payment.wallet_ui.getCurActivity

/**
 * The utilities module (installment, boleto) for the router's loading: a page of package com.didi.payment.utilities is this module's; its loading is
 * shown by the page that holds the loading proxy.
 */
@Service(function = [IUtilitiesService::class])
class UtilitiesService : IUtilitiesService {

    override fun isModuleContext(context: Context): Boolean =
        context.getCurActivity()?.javaClass?.name?.startsWith("com.didi.payment.utilities.") == true

    override fun showLoading(context: Context) {
        LoadingProxyHolder.getProxy()?.showLoading()
    }

    override fun hideLoading(context: Context) {
        LoadingProxyHolder.getProxy()?.dismissLoading()
    }
}
