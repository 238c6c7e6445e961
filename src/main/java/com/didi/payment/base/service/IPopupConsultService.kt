/*
 * Popup services that pages call. getPopupConsult fetches a popup for a page type and reports
 * action names through an optional callback. The other methods show a dialog or report the state
 * of a dialog.
 */
package com.didi.payment.base.service

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.didi.payment.base.clip.PageType
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp

interface IPopupConsultService {
    /**
     * 获取弹窗咨询。
     * @param context 上下文，可以是 Activity 或 Fragment 的 Context
     * @param lifecycle 生命周期，用于自管理 callback 的生命周期
     * @param pageType 页面类型，标识调用页面
     * @param argument 页面自定义参数，如果实现不需要关注内容，可以忽略
     * @param event 结果回调，参数为 action 名称（String）
     */
    fun getPopupConsult(context: Context, lifecycle: Lifecycle,
        pageType: PageType,
        argument: Map<String, Any?>,
        event: ((String) -> Unit)? = null
    )

    /**
     * Unlike getPopupConsult, this takes no lifecycle or callback.
     */
    fun showWalletHomeRedPacketDialog(context: Context, bizData: WalletPopUpWindowResp.Data)

    /**
     * 当前是否显示sku弹窗
     */
    fun isSkuDialogShowing(): Boolean
}
