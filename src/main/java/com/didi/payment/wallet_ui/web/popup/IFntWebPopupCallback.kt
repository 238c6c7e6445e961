/*
 * Callbacks that close a popup with an Int source or hide its close button.
 */
package com.didi.payment.wallet_ui.web.popup

interface IFntWebPopupCallback {

    /**
     * 触发关闭
     */
    fun closePopup(source: Int)

    /**
     * 隐藏关闭按钮
     */
    fun hideCloseBtn()
}
