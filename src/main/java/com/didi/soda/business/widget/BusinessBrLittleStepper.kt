/*
 * A compact quantity stepper. It shows a plus icon, or the count text once the count is above
 * zero, and when needExpand is set it widens to reveal a minus icon and a number through width
 * animations. It collapses back after a period with no clicks. The currentNum setter rewrites both
 * texts and reapplies styling through initStyle. expand and recovery each drive two moveAction
 * animations. A shared CountDownTimer, restarted on every click, calls recovery when it finishes.
 * Colour properties set by callers take effect only on the next style pass, and click behaviour
 * exists only after setUpAction and setDownAction are called.
 */
package com.didi.soda.business.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.go_design.R
import com.didi.go_design.widget.icon.GOIconView
import com.didi.soda.blocks.widget.image.BackgroundHelper
import com.didi.soda.customer.foundation.util.ResourceUtils
import logging.AppLogger

class BusinessBrLittleStepper : ConstraintLayout {

    private val TAG: String = "BusinessBrLittleStepper"

    private lateinit var upView: GOIconView

    /**-------icon 和 num 占位大小----------*/
    private var downWidth = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_56)
    /**
     * Target widths that the minus icon and the number view grow to in expand; recovery shrinks
     * both back to 0.
     */
    private var numWidth = ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_56)

    /**-------常态  副态  的背景  边框颜色------------*/
    var stepperBackgroundColor: Any? = null
    var selectedBackgroundColor: Any? = null
    var stepperBorderColor: Int? = null
    var selectedBorderColor: Int? = null
    var stepperTextColor: Int? = null
    var selectedTextColor: Int? = null

    /**-----------动画延迟消失时长 恢复常态--------*/
    private val animDuration = 300L
    /**
     * 300 + 1000 = 1300 ms. The tick interval equals the total, so the timer fires onFinish once,
     * 1.3 s after its last restart.
     */
    private val countDownMillis = animDuration + 1000L

    /**-------------------点+号 和  数字------------*/
    private lateinit var tvUpNum: TextView
    private lateinit var numView: TextView

    private lateinit var downView: GOIconView

    /**
     * Set true only by expand and false by recovery and initState; initStyle branches on it.
     */
    var expend = false //-- 当前是否处于展开态
    var needExpand = false //-- 是否支持 点击+号 展开组件
    /**-----------------当前的Num值----------*/
    var currentNum = 0
        set(value) {
            numView.text = value.toString()
            tvUpNum.text = value.toString()
            field = value
            initStyle()
        }

    private lateinit var clLittleStepper: ConstraintLayout
    private lateinit var clStepperRoot: ConstraintLayout
    /**
     * Created lazily by getCountDownTimer and dropped by cancelTimer, so the next click builds a
     * fresh one.
     */
    private var countDownTimer: CountDownTimer? = null
    private var viewAnim: ValueAnimator? = null
    private var backgroundHelper: BackgroundHelper? = null
    var stepperListener: StepperListener? = null

    constructor(context: Context) : super(context) {
        initView()

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Returns the cached timer, or creates one and caches it through also.
     */
    private fun getCountDownTimer() = countDownTimer ?: object : CountDownTimer(countDownMillis, countDownMillis) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            recovery()
        }
    }.also { countDownTimer = it }

    /**
     * The layout is inflated into this view, so the lookups below succeed. initStyle runs last
     * because it needs every view and backgroundHelper.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(
                com.didi.soda.customer.R.layout.customer_widget_business_br_little_stepper,
                this
        )
        //-------------点+号---------------
        upView = findViewById(com.didi.soda.customer.R.id.tv_up)
        tvUpNum = findViewById(com.didi.soda.customer.R.id.tv_up_num)
        //-------------点-号---------------
        downView = findViewById(com.didi.soda.customer.R.id.tv_down)
        //-----------------数字----------------
        numView = findViewById(com.didi.soda.customer.R.id.tv_num)
        //----------包含点+ 点- 的背景view---------
        clLittleStepper = findViewById(com.didi.soda.customer.R.id.cl_little_stepper)
        // 整个当前自定义组件 具备touch事件view
        clStepperRoot = findViewById(com.didi.soda.customer.R.id.customer_cl_stepper_root)
        //-------------设置点+号点-号 背景 + 圆角  边框-----------------
        backgroundHelper = BackgroundHelper(context, clLittleStepper)
        // Radius and border width are fixed here once; only the colours change later through setBg
        // and setBorderColor.
        backgroundHelper?.setBorderRadius(ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_24))
        backgroundHelper?.setBorderWidth(ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_2))
        AppLogger.info(TAG, "initView===>")
        initStyle()
    }

    /**-展开动画的实现-*/
    fun moveAction(targetView: View, targetWidth: Int, onEnd: () -> Unit = {}) {
        AppLogger.info(TAG, "moveAction===>targetWidth:$targetWidth")
        // The animation starts from the view's current measured width and ends at targetWidth,
        // writing layoutParams.width on every frame for animDuration.
        val itemHeight = targetView.measuredWidth
        // viewAnim keeps only the latest animator. expand and recovery each start two, so it ends
        // up holding the one for numView.
        viewAnim = ValueAnimator.ofInt(itemHeight, targetWidth)
        viewAnim?.addUpdateListener { animation ->
            AppLogger.info(TAG, "anim------update:${animation.animatedValue}------")
            val layoutParams = targetView.layoutParams
            animation.animatedValue?.let {
                layoutParams.width = it as Int
                targetView.layoutParams = layoutParams
            }

        }
        viewAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // ValueAnimator also calls onAnimationEnd after cancel, so onEnd runs whether the
            // animation finishes or is cancelled.
            override fun onAnimationEnd(animation: Animator?) {
                AppLogger.info(TAG, "moveAction===>onEnd")
                onEnd.invoke()
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }

        })
        viewAnim?.duration = animDuration
        viewAnim?.start()
        AppLogger.info(TAG, "moveAction===>viewAnim?.start()")
    }

    /**--点+号 展开---**/
    fun expand() {
        AppLogger.info(TAG, "expend===>")
        upView.visibility = View.VISIBLE
        tvUpNum.visibility = View.GONE
        expend = true
        // The views animate only when both were hidden; an already expanded stepper just keeps
        // expend true. INVISIBLE puts them back into layout, and post waits for that layout so
        // measuredWidth is valid as the start value.
        if (downView.visibility != View.VISIBLE && numView.visibility != View.VISIBLE) {
            downView.visibility = View.INVISIBLE
            numView.visibility = View.INVISIBLE
            downView.post {
                moveAction(downView, downWidth) {
                    downView.visibility = View.VISIBLE
                }
                moveAction(numView, numWidth) {
                    numView.visibility = View.VISIBLE
                    // The expanded colours are applied only after the number view has finished
                    // growing.
                    setExpendStyle()
                }
            }

        }

    }

    /**--恢复常态样式 不会随着expend变化-*/
    fun initState() {
        // Collapses at once without animation, and never calls stepperListener, unlike recovery.
        expend = false
        numView.visibility = View.GONE
        downView.visibility = View.GONE
        setBtnTextColor(stepperTextColor)
        AppLogger.info(TAG, "initState==>setBtnTextColor:$stepperTextColor")
        setRecoveryStyle()
    }

    /**--获取样式 会随着expend or currentNum变化-*/
    fun initStyle() {
        AppLogger.info(TAG, "initStyle===>$expend")
        // When already expanded, the minus icon and number are shown directly at their current
        // widths.
        if (expend) {
            setExpendStyle()
            numView.visibility = View.VISIBLE
            downView.visibility = View.VISIBLE
        } else {
            initState()
        }
        // Posted so the hit rect is read after layout. It is grown by rf_dimen_10 on every side,
        // and the root forwards touches in that area to clLittleStepper.
        clLittleStepper.post {
            // 扩大点击区域
            val hitRect = Rect()
            clLittleStepper.getHitRect(hitRect)
            hitRect.left -= ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_10)
            hitRect.top -= ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_10)
            hitRect.right += ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_10)
            hitRect.bottom += ResourceUtils.getDimensionPixelSize(com.didi.rfusion.dimension.R.dimen.rf_dimen_10)
            clStepperRoot.touchDelegate = TouchDelegate(hitRect, clLittleStepper)
        }
    }

    /**
     * Called on detach so that a pending onFinish cannot run recovery on a detached view.
     */
    fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**-恢复常态-点-号 和 数字 消失-*/
    fun recovery() {
        AppLogger.info(TAG, "recovery")
        expend = false
        // Returns early if either view is already GONE, for example after initState, but expend is
        // still cleared first.
        if (downView.visibility == View.GONE) return
        if (numView.visibility == View.GONE) return
        moveAction(downView, 0) {
            if (expend) {
                moveAction(downView, downWidth)
            } else {
                downView.visibility = View.GONE
            }
        }
        // The restyle and onRecovery happen only when the number view's shrink ends.
        moveAction(numView, 0) {
            if (expend) {
                moveAction(numView, numWidth) {
                    setExpendStyle()
                }
            } else {
                numView.visibility = View.GONE
                setRecoveryStyle()
                stepperListener?.onRecovery()
            }
        }
    }

    override fun onDetachedFromWindow() {
        cancelTimer()
        super.onDetachedFromWindow()
    }

    /**
     * The expanded state always uses the normal stepper colours; the selected colours appear only
     * when collapsed with a count above 0.
     */
    fun setExpendStyle() {
        AppLogger.info(TAG, "setExpendStyle===>")
        setBg(stepperBackgroundColor)
        setBorderColor(stepperBorderColor)
        setTextColor(stepperTextColor)
    }

    fun setRecoveryStyle() {
        AppLogger.info(TAG, "setRecoveryStyle===>")
        // Collapsed with a count: the count text replaces the plus icon, so tapping it goes
        // through tvUpNum's listener.
        if (currentNum > 0) {
            AppLogger.info(TAG, "setRecoveryStyle===> currentNum > 0")
            setBg(selectedBackgroundColor)
            setBorderColor(selectedBorderColor)
            setTextColor(selectedTextColor)
            upView.visibility = GONE
            tvUpNum.visibility = View.VISIBLE
            selectedTextColor?.let {
                tvUpNum.setTextColor(selectedTextColor as Int)
            }
        } else {
            AppLogger.info(TAG, "setRecoveryStyle===> currentNum <= 0")
            setBg(stepperBackgroundColor)
            setBorderColor(stepperBorderColor)
            setTextColor(stepperTextColor)
            upView.visibility = View.VISIBLE
            tvUpNum.visibility = GONE
        }
    }

    /**
     * Takes Any? and passes it on to BackgroundHelper unchanged; null keeps the previous
     * background.
     */
    private fun setBg(bg: Any?) {
        bg?.let {
            backgroundHelper?.setBackgroundColor(bg)
        }
    }

    private fun setBorderColor(borderColor: Int?) {
        borderColor?.let {
            backgroundHelper?.setBorderColor(it)
        }
    }

    fun setBorderRadius(radius: Float) {
        backgroundHelper?.setBorderRadius(radius)
    }

    /**
     * Colours the plus and minus icons, whereas setTextColor colours the two count texts.
     */
    fun setBtnTextColor(textColor: Int?) {
        textColor?.let {
            upView.setTextColor(textColor)
            downView.setTextColor(textColor)
        }
    }

    fun setTextColor(textColor: Int?) {
        textColor?.let {
            numView.setTextColor(textColor)
            tvUpNum.setTextColor(textColor)
        }
    }

    /**
     * Does not change the count itself. It only clamps a count at or below 0 to 0 and collapses.
     * The check runs before onDownAction, so it sees the value from before this click's action.
     */
    fun setDownAction(onDownAction: () -> Unit = {}) {
        downView.setOnClickListener {
            AppLogger.info(TAG, "on down click")
            // 每次点击reset timer
            getCountDownTimer().cancel()
            getCountDownTimer().start()

            AppLogger.info(TAG, "setDownAction===> getCountDownTimer().start():$needExpand")

            if (currentNum <= 0) {
                currentNum = 0
                recovery()
            }
            numView.text = currentNum.toString()
            tvUpNum.text = currentNum.toString()
            //--操作逻辑执行-
            onDownAction()

        }
    }

    /**
     * upFun acts only when needExpand is set: it restarts the timer and expands.
     */
    fun setUpAction(onAddAction: () -> Unit = {}) {
        val upFun = {
            AppLogger.info(TAG, "onUP click")
            if (needExpand) {
                // 每次点击reset timer
                getCountDownTimer().cancel()
                getCountDownTimer().start()
                AppLogger.info(TAG, "setUpAction===>getCountDownTimer().start():$needExpand")
                expand()
                numView.text = currentNum.toString()
                tvUpNum.text = currentNum.toString()

            }
        }

        // When needExpand is set, tapping the count only opens the stepper without adding.
        // Otherwise the tap adds.
        tvUpNum.setOnClickListener {
            //--展开处理逻辑-
            upFun()

            //--操作逻辑执行-
            if (!needExpand) {
                onAddAction()
            }

        }
        // The plus icon always runs onAddAction, after any expansion.
        upView.setOnClickListener {
            //--展开处理逻辑-
            upFun()

            //--操作逻辑执行-
            onAddAction()

        }

    }

    /**
     * recovery starts the shrink animations, then end() jumps viewAnim, the numView animator, to
     * width 0 and runs its end callback right away.
     */
    fun stopAnimation() {
        AppLogger.info(TAG, "stopAnimShutUp===>")
        recovery()
        viewAnim?.end()
        viewAnim?.cancel()
        AppLogger.info(TAG, "stopAnimShutUp===>viewAnim?.cancel()")
    }

    /**
     * onRecovery fires only after recovery's number-view shrink ends; it is not called when
     * recovery returns early or from initState.
     */
    interface StepperListener {
        fun onRecovery()
    }
}
