/*
 * Contract for the view that shows a popup. It exposes the Android view, loads its url, calls a
 * page JS function, reacts to dismissal and takes close and owner-destroy callbacks. Its url is
 * what a caching strategy compares before reuse.
 */
package com.didi.payment.wallet_ui.web.popup

import android.view.View

interface IFntWebPopupView: IFntWebPopupCallback {

    /**
     * 展示view的对象，目前是android的view
     */
    val view: View


    /**
     * 调用当前页面指定的Js方法，同时指定调用参数
     */
    fun invokeJsFunc(jsParams: String?)


    /**
     * 弹层关闭时做的事
     */
    fun onPopupDismiss()

    /**
     * 加载当前url
     */
    fun load()

    /**
     * 关闭事件回调
     */
    fun setOnCloseCallback(callback: ((IFntWebPopupView, Int) -> Unit)?)

    /**
     * 拥有者销毁回调
     */
    fun setOwnerDestroyCallback(callback: ((IFntWebPopupView) -> Unit)?)


    /**
     * popup弹层显示的url地址，用来区分cache view是否可以复用
     */
    var url: String
}
