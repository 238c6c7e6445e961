/*
 * Contract for a web popup: load its page, pass data to it, show and dismiss it, and get show and
 * hide events.
 */
package com.didi.payment.wallet_ui.web.popup

interface IFntWebPopup {

    /**
     * 加载页面地址
     */
    fun load(needShowLoadingBar: Boolean = true)

    fun setJsData(data: String?)

    /**
     * 显示popup
     */
    fun show()

    /**
     * 隐藏popup
     */
    fun dismiss()

    /**
     * 弹出显示事件的回调，对应接口setOnWebPopupShowListener
     */
    fun setOnWebPopupShowListener(listener: (IFntWebPopup) -> Unit)

    /**
     * 关闭事件的回调，对应接口setOnWebPopupHideListener
     */
    fun setOnWebPopupHideListener(listener: (IFntWebPopup, Int) -> Unit)
}
