/*
 * Wraps the view from the given view strategy in a new FntWebPopup on each call. Preload requests
 * are refused with false, which the handler only logs.
 */
package com.didi.payment.wallet_ui.web.popup

import android.app.Activity

/**
 * 基础的popup策略
 *
 * 1. 每次show()都是新的popup + 新的viewWrapper
 * 2. 不支持preload
 */
object FntWebPopupStrategyImpl : IFntWebPopupStrategy {
    override fun newWebPopup(
        activity: Activity,
        url: String,
        webHeight: Int,
        viewStrategy: IFntWebPopupViewStrategy
    ): IFntWebPopup {
        val popup = FntWebPopup(activity, url, viewStrategy.getView(activity, url, webHeight))
        return popup
    }

    override fun preloadWebPopup(
        activity: Activity,
        url: String,
        webHeight: Int,
        viewStrategy: IFntWebPopupViewStrategy
    ): Boolean = false


}
