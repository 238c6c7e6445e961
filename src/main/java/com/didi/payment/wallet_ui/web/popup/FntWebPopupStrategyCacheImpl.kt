/*
 * Builds a new FntWebPopup for each show around whatever view the view strategy returns. A preload
 * fetches that same view and starts loading it.
 */
package com.didi.payment.wallet_ui.web.popup

import android.app.Activity

/**
 * 可复用的WebPopup生成策略
 *
 * 1. 每次 show 都是新的popup实例, popup(dialog) 可复用的数据有 viewWrapper(view+webView)
 * 2. preload()对应维护的viewWrapper是同一个, 不自动销毁 (根据activity生命周期销毁, 主动调用时销毁)
 *
 */
class FntWebPopupStrategyCacheImpl: IFntWebPopupStrategy {
    private val tag = "FntWebPopupStrategyCacheImpl"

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
    ): Boolean {
        // Always reports success; reuse of the preloaded view depends on the view strategy
        // returning it again later.
        val view = viewStrategy.getView(activity, url, webHeight)
        view.load()
        return true
    }

}
