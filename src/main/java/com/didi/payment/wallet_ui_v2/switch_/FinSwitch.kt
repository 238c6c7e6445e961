/*
 * Draws a toggle switch through a SwitchRenderer while keeping the checked flag itself, so
 * isChecked is read from this view and not from the renderer. XML attributes set the starting
 * checked and enabled state without animation or listener calls. After that, a touch release or
 * setChecked flips the flag, animates the renderer and notifies the listener. The renderer
 * requests redraws through its invalidate callback, supplies the measured size when it has one,
 * and is cleaned up on detach.
 */
package com.didi.payment.wallet_ui_v2.switch_

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.widget.FrameLayout
import com.didi.payment.wallet_ui.base.R
import com.didi.payment.wallet_ui_v2.switch_.api.OnCheckedChangeListener
import com.didi.payment.wallet_ui_v2.switch_.render.SwitchRenderer
import com.didi.payment.wallet_ui_v2.switch_.render.V2SwitchRenderer

/**
 * V2 Switch 适配器。绘制委托给 [com.didi.payment.wallet_ui_v2.switch_.render.V2SwitchRenderer]。
 *
 * 此适配器仅负责
 * (a) 基于属性的初始（非动画）状态设置；
 * (b) 点击切换 checked 状态并通知监听器；
 * (c) `onDraw` → 渲染器分派；
 * (d) onMeasure 覆盖；
 * (e) 扩展触摸区域。
 */
class FinSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val formalRenderer: SwitchRenderer =
        V2SwitchRenderer(context)

    private var formalChecked: Boolean = false
    private var formalInitialized: Boolean = false

    private var formalCheckedChangeListener: OnCheckedChangeListener? = null

    init {
        // A FrameLayout, as a ViewGroup, skips onDraw unless this flag is cleared, and the switch
        // is drawn only there.
        setWillNotDraw(false)
        isClickable = true

        formalRenderer.invalidateCallback = { onRendererInvalidate() }

        if (attrs != null) {
            applyAttributes(attrs, defStyleAttr)
        }
        // Set only after the attributes are applied, so this marks the point from which setChecked
        // animates and notifies.
        formalInitialized = true

        // 首次布局后，将触摸区域扩展到最小触摸目标尺寸。
        post { updateTouchDelegate() }
    }

    private fun onRendererInvalidate() {
        invalidate()
    }

    private fun applyAttributes(attrs: AttributeSet, defStyleAttr: Int) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.FinSwitch, defStyleAttr, 0)
        val checked = a.getBoolean(R.styleable.FinSwitch_switchChecked, false)
        val enabled = a.getBoolean(R.styleable.FinSwitch_switchEnabled, true)

        formalRenderer.setChecked(checked, animate = false)
        if (!enabled) formalRenderer.setEnabled(false)
        // 直接同步 View 侧状态，初始化阶段不通知监听器。
        formalChecked = checked
        if (!enabled) {
            // Forward to View.isEnabled so consumers can also check via
            // the standard Android API. Toggle isClickable too.
            super.setEnabled(false)
            isClickable = false
        }

        a.recycle()
    }

    private fun updateTouchDelegate() {
        val minDp = resources.getDimensionPixelSize(
            com.didi.payment.wallet_ui.base.R.dimen.pay99_dimen_min_touch_target
        )
        val w = measuredWidth
        val h = measuredHeight
        // If the view has not been measured yet, no delegate is installed.
        if (w == 0 || h == 0) return

        // Half the shortfall to the minimum size goes on each side. For example, a minimum of 48
        // with a 36 by 20 view gives dx 6 and dy 14, and the rect (-6, -14, 42, 34) moved by the
        // view's position in its parent, where the delegate is installed.
        val dx = (minDp - w) / 2
        val dy = (minDp - h) / 2
        val rect = Rect(left - dx, top - dy, right + dx, bottom + dy)
        (parent as? View)?.touchDelegate = TouchDelegate(rect, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        formalRenderer.cleanup()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        formalRenderer.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = formalRenderer.measuredSize
        // When the renderer gives a size, that size is used as is and the parent's measure specs
        // are ignored.
        if (size != null) {
            setMeasuredDimension(size.first, size.second)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        // 抬起时切换 checked 状态。
        if (event.action == MotionEvent.ACTION_UP) {
            setChecked(!isChecked)
        }
        // Consuming every event, ACTION_DOWN included, keeps the later ACTION_UP of the gesture
        // coming to this view.
        return true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        isClickable = enabled
        formalRenderer.setEnabled(enabled)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        formalCheckedChangeListener = listener
    }

    /** 仅在初始化完成后才驱动渲染器动画并通知监听器。 */
    fun setChecked(checked: Boolean) {
        // Setting the current value again does nothing, so the listener fires only on a real
        // change, both from code and from touches.
        if (formalChecked == checked) return
        formalChecked = checked
        if (formalInitialized) {
            formalRenderer.setChecked(checked, animate = true)
            formalCheckedChangeListener?.onCheckedChanged(this, checked)
        }
    }

    val isChecked: Boolean get() = formalChecked
}
