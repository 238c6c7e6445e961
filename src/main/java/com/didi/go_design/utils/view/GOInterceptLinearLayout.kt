/*
 * LinearLayout whose interception of child touch events is toggled from outside. While the flag is
 * true, gestures go to this layout's onTouchEvent instead of the children.
 */
package com.didi.go_design.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

/**
 * 控制是否拦截子 View 的触摸事件
 */
class GOInterceptLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Starts false, so children get touches until setIntercept(true) is called.
     */
    private var intercept = false
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return intercept
    }

    fun setIntercept(intercept: Boolean) {
        this.intercept = intercept
    }
}
