/*
 * Supplies a popup view for an activity, url and height, and the implementation decides whether to
 * reuse one.
 */
package com.didi.payment.wallet_ui.web.popup

import android.app.Activity

interface IFntWebPopupViewStrategy {

    /**
     * 根据指定的activity生产display的view
     */
    fun getView(activity: Activity,url:String, webHeight: Int): IFntWebPopupView
}
