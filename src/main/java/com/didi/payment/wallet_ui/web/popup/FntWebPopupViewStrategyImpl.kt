/*
 * Builds a new FntWebPopupView on every call with the given url and height, and caches nothing.
 */
package com.didi.payment.wallet_ui.web.popup

import android.app.Activity

object FntWebPopupViewStrategyImpl : IFntWebPopupViewStrategy {
    override fun getView(activity: Activity, url: String, webHeight: Int): IFntWebPopupView {
        return FntWebPopupView(activity, webHeight = webHeight).apply {
            this.url = url
        }
    }
}
