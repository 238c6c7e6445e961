/*
 * Implements the loading proxy by resolving the current activity from the held context and
 * forwarding show and hide to it. Both calls do nothing when that activity is finishing or
 * destroyed, or when it is not a CardBaseActivity.
 */
package com.didi.payment.creditcard.nubank.utils

import android.content.Context

import com.didi.payment.base.proxy.LoadingProxyHolder
import com.didi.payment.creditcard.global.card.base.CardBaseActivity
import com.didi.payment.wallet_ui.getCurActivity

import java.io.Serializable

class NubankRouterLoading(var context: Context?) : LoadingProxyHolder.ILoadingProxy, Serializable {
    override fun dismissLoading() {
        val curActivity = context.getCurActivity()

        // A null activity passes this check, then fails the type test below, so it is ignored too.
        if (curActivity?.isFinishing == true || curActivity?.isDestroyed == true) {
            return
        }

        if (curActivity is CardBaseActivity<*>) {
            curActivity.hideLoading()
        }
    }

    override fun showLoading() {
        val curActivity = context.getCurActivity()

        if (curActivity?.isFinishing == true || curActivity?.isDestroyed == true) {
            return
        }

        if (curActivity is CardBaseActivity<*>) {
            curActivity.showLoading()
        }
    }
}
