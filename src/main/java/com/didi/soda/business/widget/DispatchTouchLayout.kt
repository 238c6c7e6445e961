/*
 * Calls a listener at the start of every touch dispatch, before the ConstraintLayout passes the
 * event on to its children. The listener is lateinit, so setOnCustomerDispatchTouchListener must
 * be called before the first touch reaches this view, or the access throws.
 */
package com.didi.soda.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 重写dispatchTouchEvent, 在分发触摸事件前回调监听器
 */
class DispatchTouchLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : androidx.constraintlayout.widget.ConstraintLayout(context, attrs) {
    private lateinit var mOnCustomerDispatchTouchListener: CustomerDispatchTouchListener

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        mOnCustomerDispatchTouchListener.onDispatchTouch()
        return super.dispatchTouchEvent(ev)
    }

    fun setOnCustomerDispatchTouchListener(onCustomerDispatchTouchListener: CustomerDispatchTouchListener) {
        mOnCustomerDispatchTouchListener = onCustomerDispatchTouchListener
    }
}
