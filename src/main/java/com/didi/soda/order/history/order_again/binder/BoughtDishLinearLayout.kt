package com.didi.soda.order.history.order_again.binder

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.IdRes

/**
 * 用于支持动态引导tips的布局
 * 通过重新设置绘制顺序和点击事件，让tips能够显示出来
 */
public class BoughtDishLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** 重置引导状态 */
    public fun reset() {
        isChildrenDrawingOrderEnabled = false
        tipActive = false
        tipViewId = View.NO_ID
        tipView = null
        tipChildIndex = -1
    }

    private var tipActive = false

    /** 当前tips所指向的view id */
    @IdRes private var tipViewId = View.NO_ID

    /** 当前处理指导的子view所在index */
    private var tipChildIndex = -1

    private var tipView: View? = null
    private var tipViewRect = Rect()
    private val rootScreenLocation = IntArray(2)

    /** 当前手势是否从tips区域开始 */
    private var tipTouchActive = false

    /**
     * 传入需要支持tips的view id
     * @param childViewId 需要进行指引的view id
     * @param childIndex 指定view所在的子view下标
     */
    fun setupForTip(@IdRes childViewId: Int, childIndex: Int) {
        tipViewId = childViewId
        tipChildIndex = childIndex
        tipView = null

        isChildrenDrawingOrderEnabled = true
        tipActive = true
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 直接透传到对应child
        return if (tipViewId != View.NO_ID && tipChildIndex >= 0) {
            updateTipRect()
            val rawX = ev.rawX.toInt()
            val rawY = ev.rawY.toInt()

            // The rect from getGlobalVisibleRect is shifted by the root view's screen position, so
            // it and rawX/rawY are both screen coordinates. A gesture that starts over the tip
            // therefore goes straight to the child at tipChildIndex, even where
            // the tip overlaps the next child that would otherwise receive it.
            if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
                tipTouchActive = tipViewRect.contains(rawX, rawY) && tipView != null
            }
            if (tipTouchActive) {
                getChildAt(tipChildIndex).dispatchTouchEvent(ev)
            } else {
                super.dispatchTouchEvent(ev)
            }
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int {
        // Only the first two children swap, so child 0 and the tip inside it draw above child 1.
        // With one child there is nothing to swap.
        return if (tipActive && childCount > 1) {
            // 交换前两个childView的绘制顺序，让第一个childView绘制在第二个之上
            when (drawingPosition) {
                0 -> 1
                1 -> 0
                else -> super.getChildDrawingOrder(childCount, drawingPosition)
            }
        } else {
            super.getChildDrawingOrder(childCount, drawingPosition)
        }
    }

    private fun updateTipRect() {
        if (tipViewId == View.NO_ID) {
            return
        }

        if (tipView == null) {
            // Looked up once and cached; reset clears the cache so the next lookup starts fresh.
            tipView = findViewById(tipViewId)
        }
        tipView?.let {
            it.getGlobalVisibleRect(tipViewRect)
            it.rootView.getLocationOnScreen(rootScreenLocation)
            tipViewRect.offset(rootScreenLocation[0], rootScreenLocation[1])
        }
    }
}
