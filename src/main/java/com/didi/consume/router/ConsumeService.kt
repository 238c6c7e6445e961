package com.didi.consume.router

import android.content.Context
import com.didi.drouter.annotation.Service
import com.didi.payment.base.proxy.LoadingProxyHolder
import com.didi.payment.base.service.IConsumeService
import com.didi.payment.wallet_ui.getCurActivity

/**
 * The consume module for the router's loading: a page of package com.didi.consume is this module's; its loading is
 * shown by the page that holds the loading proxy.
 */
@Service(function = [IConsumeService::class])
class ConsumeService : IConsumeService {

    override fun isModuleContext(context: Context): Boolean =
        context.getCurActivity()?.javaClass?.name?.startsWith("com.didi.consume.") == true

    override fun showLoading(context: Context) {
        LoadingProxyHolder.getProxy()?.showLoading()
    }

    override fun hideLoading(context: Context) {
        LoadingProxyHolder.getProxy()?.dismissLoading()
    }
}
