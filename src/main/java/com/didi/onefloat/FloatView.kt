/*
 * Provides a floating container that hosts a configured content view and lets the user drag it
 * within its parent, optionally snapping it to an edge on release. setFloatConfig builds the
 * content, and the first onLayout places the view, caches its parent and plays the enter
 * animation. Both touch overrides route events into handleTouch: a down event caches the parent's
 * size and screen rect, a move event shifts the view inside those bounds, and an up event either
 * animates to a side through snapToSide and animateTranslation or ends the drag at once. The
 * shared inAnimation flag blocks dragging and exitAnimation while an animation runs, and
 * exitAnimation removes the view from its parent and drops its controller from FloatManager.
 */
package com.didi.onefloat

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import com.didi.onefloat.config.FloatConfig
import com.didi.onefloat.enums.SidePattern
import com.didi.onefloat.log.FloatLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

/**
 * 悬浮窗载体 单组件
 */

class FloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Replaced by setFloatConfig and read again on every touch and layout, so patterns, margins
     * and callbacks always come from the current object.
     */
    var config = FloatConfig()

    /**
     * Set by updateParentView on the first layout; while it is null, updateParentMetrics zeroes
     * the sizes and exitAnimation only drops the controller.
     */
    private var parentView: ViewGroup? = null

    /**
     * Lets the positioning and enter animation in onLayout run on the first layout pass only, not
     * on every relayout.
     */
    private val layoutInitialized = AtomicBoolean(false)

    /**
     * Becomes true only after a move passes the drag threshold; while it is true, both touch
     * overrides return true and consume the sequence.
     */
    var isDragging = false
    private var lastX = 0
    private var lastY = 0

    // 记录根视图高度，减少获取次数
    private var parentHeight = 0
    /**
     * A zero width or height here makes ACTION_MOVE return early, so the view cannot be dragged.
     */
    private var parentWidth = 0

    /**
     * Reused screen-coordinate rects, so no Rect is allocated per gesture; parentRect is refreshed
     * only by updateParentMetrics.
     */
    private var parentRect: Rect = Rect()
    private var viewRect: Rect = Rect()

    // 拖动距离变量
    private var leftDistance = 0
    private var rightDistance = 0
    private var topDistance = 0
    private var bottomDistance = 0
    /**
     * Nearest edge distance per axis, compared in RESULT_SIDE to choose which axis to snap along.
     */
    private var minHorizontalDistance = 0
    private var minVerticalDistance = 0

    // 是否正在动画中
    var inAnimation = false

    init {
        // 设置空点击监听，使视图可点击
        setOnClickListener { }
    }

    /**
     * 更新距离变量
     */
    private fun updateDistances() {
        // Measured in global screen coordinates, the same space as parentRect, so the differences
        // below are gaps between the view and the parent's edges.
        getGlobalVisibleRect(viewRect)
        leftDistance = viewRect.left - parentRect.left
        rightDistance = parentRect.right - viewRect.right
        topDistance = viewRect.top - parentRect.top
        bottomDistance = parentRect.bottom - viewRect.bottom

        minHorizontalDistance = min(leftDistance, rightDistance)
        minVerticalDistance = min(topDistance, bottomDistance)
    }

    /**
     * 更新root视图变量
     */
    private fun updateParentMetrics() {
        parentView?.apply {
            parentHeight = height
            parentWidth = width
            // Called on each touch down, so later snap distances use the parent's position at the
            // start of the gesture.
            getGlobalVisibleRect(parentRect)
        } ?: run {
            parentHeight = 0
            parentWidth = 0
        }
    }

    /**
     * 贴边处理
     */
    private fun snapToSide() {
        updateDistances()

        when (config.sidePattern) {
            SidePattern.RESULT_HORIZONTAL -> {
                // Example: parent spans 0 to 1080, view spans 100 to 300 and sideMargin is 20,
                // giving leftDistance 100 and rightDistance 780; the left side wins and targetX is
                // translationX minus 80, leaving a 20 pixel gap.
                val targetX = translationX + if (leftDistance < rightDistance) {
                    -(leftDistance - config.sideMargin)
                } else {
                    rightDistance - config.sideMargin
                }
                animateTranslation("translationX", translationX, targetX)
            }

            SidePattern.RESULT_VERTICAL -> {
                val targetY = translationY + if (topDistance < bottomDistance) {
                    -(topDistance - config.sideMargin)
                } else {
                    bottomDistance - config.sideMargin
                }
                animateTranslation("translationY", translationY, targetY)
            }

            SidePattern.RESULT_SIDE -> {
                // When both axes are equally near, the vertical branch is taken.
                if (minHorizontalDistance < minVerticalDistance) {
                    val targetX = translationX + if (leftDistance < rightDistance) {
                        -(leftDistance - config.sideMargin)
                    } else {
                        rightDistance - config.sideMargin
                    }
                    animateTranslation("translationX", translationX, targetX)
                } else {
                    val targetY = translationY + if (topDistance < bottomDistance) {
                        -(topDistance - config.sideMargin)
                    } else {
                        bottomDistance - config.sideMargin
                    }
                    animateTranslation("translationY", translationY, targetY)
                }
            }

            else -> { /* No side adjustment */
            }
        }
    }

    private fun animateTranslation(property: String, start: Float, end: Float) {
        // Animates the named property through its setter, so passing translationX or translationY
        // moves the view without changing its layout position.
        val animator = ObjectAnimator.ofFloat(this, property, start, end)

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                inAnimation = true
            }

            // The drag is reported as ended only when the snap finishes, so dragEnd listeners see
            // the final position.
            override fun onAnimationEnd(animation: Animator) {
                inAnimation = false
                isDragging = false

                config.callback?.dragEnd(this@FloatView)
                config.floatCallback?.builder?.dragEnd?.invoke(this@FloatView)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator.start()
    }

    companion object {
        const val TAG = "FloatView"
    }

    /**
     * 事件拦截
     * */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            handleTouch(it)
        }
        // Once a drag starts, returning true takes the rest of the gesture away from child views.
        return isDragging || super.onInterceptTouchEvent(ev)
    }

    /**
     * 事件处理：触摸无效则拖动无效
     * */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            // ACTION_DOWN always passes through onInterceptTouchEvent first.
            if (it.actionMasked != MotionEvent.ACTION_DOWN) handleTouch(it)
        }
        return isDragging || super.onTouchEvent(event)
    }

    /**
     * 实际事件处理
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun handleTouch(event: MotionEvent) {
        // 拖动未开启 或者 动画中 不处理拖动事件
        if (!config.dragEnable || inAnimation) {
            isDragging = false
            // With dragging off or an animation running, the event only marks the view pressed and
            // leaves click handling to the superclass.
            isPressed = true
            return
        }

        val x = event.rawX.toInt()
        val y = event.rawY.toInt()

        // Masking removes the pointer index bits, so the branches match the action type alone.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                isDragging = false
                isPressed = true
                // Raw screen coordinates are the baseline, so moving the view under the finger
                // does not change the reference point.
                lastX = x
                lastY = y
                // 请求父View不要拦截此触摸事件的序列
                parent.requestDisallowInterceptTouchEvent(true)
                // 更新根视图变量
                updateParentMetrics()
                config.callback?.touchDown(this@FloatView)
                config.floatCallback?.builder?.touchDown?.invoke(this@FloatView)
            }

            MotionEvent.ACTION_MOVE -> {
                // 根视图为空 不处理拖动事件
                if (parentHeight <= 0 || parentWidth <= 0) return
                val dx = x - lastX
                val dy = y - lastY
                // A squared distance below 81 means a move shorter than 9 pixels, which counts as
                // a tap and does not start a drag.
                if (!isDragging && dx * dx + dy * dy < 81) return
                // 标识ACTION_MOVE执行
                isDragging = true
                // View x equals left plus translationX, so adding the finger delta moves the view
                // by exactly the finger's movement.
                var currentX = this.x + dx
                var currentY = this.y + dy
                // Example: with parentWidth 1080 and width 200, a proposed x of 950 is clamped to
                // 880, keeping the right edge inside the parent.
                if (currentX < 0) currentX = 0f else if (currentX > parentWidth - width) currentX =
                    parentWidth - width.toFloat()
                if (currentY < 0) currentY = 0f else if (currentY > parentHeight - height) currentY =
                    parentHeight - height.toFloat()
                this.x = currentX
                this.y = currentY
                // The baseline moves only after a move is applied, so each delta covers just the
                // movement since the previous event.
                lastX = x
                lastY = y
                config.callback?.drag(this@FloatView)
                config.floatCallback?.builder?.drag?.invoke(this@FloatView)
            }

            MotionEvent.ACTION_UP -> {
                // After a drag the pressed state is cleared; only a tap leaves the view pressed.
                isPressed = !isDragging

                when (config.sidePattern) {
                    SidePattern.RESULT_HORIZONTAL, SidePattern.RESULT_VERTICAL, SidePattern.RESULT_SIDE -> {
                        // Snapping ends the drag later, in the animation's end listener.
                        if (isDragging) snapToSide()
                    }

                    else -> {
                        if (isDragging) {
                            // Patterns without snapping end the drag and notify listeners straight
                            // away.
                            inAnimation = false
                            isDragging = false
                            config.callback?.dragEnd(this)
                            config.floatCallback?.builder?.dragEnd?.invoke(this)
                        }
                    }
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only the first layout passes this check, so later layouts do not add the offset again.
        if (layoutInitialized.compareAndSet(false, true)) {
            // locationPair sets an absolute position, while offsetPair is added to the position
            // chosen by layout.
            config.locationPair?.let {
                x = it.first.toFloat()
                y = it.second.toFloat()
            } ?: run {
                x += config.offsetPair.first.toFloat()
                y += config.offsetPair.second.toFloat()
            }

            // 更新父视图
            updateParentView()
            // 更新根视图变量
            updateParentMetrics()
            // 入场动画
            enterAnimation()
        }
    }

    /**
     * 设置悬浮view的配置
     */
    fun setFloatConfig(config: FloatConfig) {
        // The config must be set before initView, which reads layoutId and layoutView from it.
        this.config = config
        initView()
        requestLayout()
    }

    fun updateParentView() {
        (parent as? ViewGroup)?.let {
            // The cached parent is replaced only when the current parent is a ViewGroup.
            parentView = it
        }
    }

    fun enterAnimation() {
        // Without a parent, an animator or a returned animation, the view simply appears with no
        // enter animation.
        parentView?.let { parent ->
            config.floatAnimator?.enterAnim(this@FloatView, parent, config.sidePattern)
                ?.apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            inAnimation = true
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            inAnimation = false
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            inAnimation = false
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            inAnimation = true
                        }
                    })
                    start()
                }
        }
    }

    fun exitAnimation() {
        FloatLog.i(TAG, "exitAnimation")
        // An exit request made while an animation runs is ignored.
        if (inAnimation) {
            return
        }
        FloatLog.i(TAG, "exitAnimation, parentView is null: ${parentView == null}")
        parentView?.let { parent ->
            if (config.floatAnimator == null) {
                inAnimation = false
                FloatLog.i(TAG, "removeView")
                parent.removeView(this@FloatView)
                FloatLog.i(TAG, "removeController, tag: ${config.tag}")
                FloatManager.removeController(config.tag)
                config.callback?.dismiss()
                config.floatCallback?.builder?.dismiss?.invoke()
            }

            // With an animator, removal and dismiss notification wait for the exit animation to
            // end.
            config.floatAnimator?.exitAnim(this@FloatView, parent, config.sidePattern)
                ?.apply {
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            inAnimation = true
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            inAnimation = false
                            FloatLog.i(TAG, "removeView")
                            parent.removeView(this@FloatView)
                            FloatLog.i(TAG, "removeController, tag: ${config.tag}")
                            FloatManager.removeController(config.tag)
                            config.callback?.dismiss()
                            config.floatCallback?.builder?.dismiss?.invoke()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            inAnimation = false
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                            inAnimation = true
                        }
                    })
                    start()
                }
        } ?: run {
            // With no parent there is nothing to remove, so only the controller is dropped.
            FloatLog.i(TAG, "removeController, tag: ${config.tag}")
            FloatManager.removeController(config.tag)
        }
    }

    /**
     * 初始化内容view
     */
    fun initView() {
        // A non-zero layoutId takes priority over layoutView.
        if (config.layoutId != 0) {
            val view = inflate(context, config.layoutId, this)
            config.invokeView?.invoke(view)
        } else {
            config.layoutView?.apply {
                // Existing layout params on the supplied view are kept; wrap-content is used only
                // when it has none.
                val params = layoutParams ?: LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                addView(this, params)
            }
        }
    }
}
