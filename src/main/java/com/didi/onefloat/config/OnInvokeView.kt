/*
 * Receives a float window's loaded layout, to set up its child views.
 */
package com.didi.onefloat.config

import android.view.View

/**
 * 功能：浮窗布局加载后回调，用于设置布局内的控件
 */
interface OnInvokeView {
    fun invoke(view: View)
}
