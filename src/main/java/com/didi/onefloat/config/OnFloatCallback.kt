/*
 * Reports a float window's life to its owner: only createResult must be implemented; show, hide,
 * touch, drag and dismiss hooks default to nothing.
 */
package com.didi.onefloat.config

import com.didi.onefloat.FloatView

/**
 * 功能：浮窗状态回调（创建结果、显示、隐藏、拖拽、关闭）
 */
interface OnFloatCallback {

    fun createResult(isCreated: Boolean, msg: String)

    fun show(view: FloatView) {}

    fun hide(view: FloatView) {}

    fun dismiss() {}

    fun beforeDismiss(view: FloatView) {}

    fun touchDown(view: FloatView) {}

    fun drag(view: FloatView) {}

    fun dragEnd(view: FloatView) {}
}
