/*
 * Defines what callers get from OneFloat.control(tag): state queries, per-activity create, attach
 * and detach, visibility and dismissal, content updates, and filter and extra-info lookups.
 */
package com.didi.onefloat.ability

import android.app.Activity
import android.view.View
import androidx.annotation.LayoutRes
import com.didi.onefloat.FloatView

/**
 * 功能：浮窗控制器
 */
interface IFloatController {

    fun isDragging(): Boolean

    fun isDismissing(): Boolean

    fun isAnimating(): Boolean

    fun isShown(): Boolean

    fun create(activity: Activity)

    fun attach(activity: Activity)

    fun detach(activity: Activity)

    fun show()

    fun hide()

    fun dismiss()

    fun dismiss(delayTime: Long)

    fun updateView(@LayoutRes layoutId: Int)

    fun updateView(view: View)

    /**
     * Nullable, so callers must check it before use.
     */
    val floatView: FloatView?

    fun isInFilterSet(clz: Class<*>): Boolean

    fun extraInfo(): Map<String, Any>

}
