/*
 * Implements IHomeService and registers it with DRouter through @Service. It decides whether a
 * context belongs to the wallet home screens and maps the shared source code to a page name.
 * Loading calls are forwarded to HomeLoadingProxy.homeLoading and do nothing while it is null.
 */
package com.didi.payment.home

import android.content.Context
import com.didi.drouter.annotation.Service
import com.didi.payment.base.proxy.HomeLoadingProxy
import com.didi.payment.base.service.IHomeService
import com.didi.payment.wallet.global.wallet.view.activity.WalletMainListActivity
import com.didi.payment.wallet.global.wallet.view.view.home.WalletSideBaseActivity
import com.didi.payment.wallet_ui.getCurActivity

@Service(function = [IHomeService::class])
class WalletHomeService : IHomeService {

    override fun isModuleContext(context: Context): Boolean {
        // Only simple class names are compared, so an activity with one of these names matches
        // whatever its package.
        val list = listOf("MainActivityImplV2", "HomeActivity")
        val activityName = context.getCurActivity()?.javaClass?.simpleName ?: ""
        return (list.indexOf(activityName) != -1 || context is WalletSideBaseActivity)
    }

    override fun getWalletMainListActivity(): Class<*> = WalletMainListActivity::class.java

    override fun getSource(): String = source

    override fun getSourceFromHome(): String {
        val pageFrom = when (source) {
            "1" -> "wallet_mainlist"
            "2" -> "wallet_home"
            "3" -> "wallet_sa_home"
            "4" -> "wallet_sa_mainlist"
            else -> ""
        }
        return pageFrom
    }

    override fun showLoading(context: Context) {
        HomeLoadingProxy.homeLoading?.showLoading()
    }

    override fun hideLoading(context: Context) {
        HomeLoadingProxy.homeLoading?.dismissLoading()
    }

    companion object {
        /**
         * Shared by all instances. getSourceFromHome maps "1" through "4" to page names and any
         * other value to an empty string.
         */
        var source: String = "2"
    }
}
