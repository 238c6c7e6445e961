package com.didi.payment.wallet_ui.web.popup

import android.app.Activity

/**
 * Creates or preloads popups; the view strategy passed in decides whether the underlying view is
 * new or cached.
 */
interface IFntWebPopupStrategy {

    /**
     * 新建弹层执行策略
     * @param activity 绑定的activity
     * @param viewStrategy 实际view的管理策略
     */
    fun newWebPopup(activity: Activity, url: String, webHeight: Int, viewStrategy: IFntWebPopupViewStrategy): IFntWebPopup

    /**
     * 预加载策略
     * @param activity 绑定的activity
     * @param viewStrategy 实际view的管理策略
     */
    fun preloadWebPopup(activity: Activity,url: String, webHeight: Int, viewStrategy: IFntWebPopupViewStrategy): Boolean
}
