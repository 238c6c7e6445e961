/*
 * Shows a remaining time as separate hour, minute and second fields, driven by the shared
 * CustomerCountdownManager rather than a timer of its own. start or startWithId store an id and a
 * server end time, then startCountdown registers a SafeCountdownListener under that id and paints
 * the first value. The manager's onTick and onFinish come back through that listener, which
 * forwards to updateDisplay, resetToZero and the external listener only while the view is attached
 * and the id still matches. Detaching unregisters but keeps isRunning, so attaching again
 * re-registers with the same id and end time; stop and release end the run.
 */
package com.didi.soda.customer.biz.popdialog.natived.view

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import logging.AppLogger
import org.apache.commons.lang3.time.DurationFormatUtils
import com.didi.soda.customer.widget.seckill.CustomerCountdownManager
import databinding.CountdownBinding
import java.lang.ref.WeakReference

/**
 * 新优惠券模板倒计时组件
 *
 * 支持的时间格式：
 * - HH:mm:ss：不足 1 小时显示 "00:59:34"
 *
 */
class NewCouponTemplateCountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 倒计时状态枚举
     */
    enum class CountdownState {
        NORMAL,
        FINISHED,
    }

    /**
     * 倒计时回调
     */
    interface OnCountdownListener {
        fun onFinish()

        /**
         * 倒计时更新回调
         * @param remainingTime 剩余时间（毫秒）
         */
        fun onTick(remainingTime: Long)
    }

    /**
     * Key under which the manager tracks this countdown; SafeCountdownListener drops any callback
     * whose id differs from the current value.
     */
    private var countdownId: String? = null
    /**
     * Server-clock timestamp in milliseconds; zero or negative means startCountdown refuses to
     * register.
     */
    private var endTime: Long = 0L
    private var isRunning: Boolean = false
    /**
     * Changed only by onAttachedToWindow and onDetachedFromWindow; while false, updateDisplay
     * returns early, so even a zero reset through stop leaves the old digits on screen.
     */
    private var isAttached: Boolean = false  //控制 onTick/onFinish，防止后台 UI 回调
    private var listener: OnCountdownListener? = null

    private var binding: CountdownBinding? = null

    private var state: CountdownState = CountdownState.NORMAL

    /**
     * Created once per view and passed to both register and unregister, so the manager can match
     * and remove this exact listener; it holds the view only weakly.
     */
    private val safeListener = SafeCountdownListener(WeakReference(this))

    init {
        binding = CountdownBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * 获取当前状态
     */
    fun getCurrentState(): CountdownState {
        return state
    }

    /**
     * 获取剩余时间
     */
    fun getRemainingTime(): Long {
        // Asks the manager instead of keeping a local copy, so this reports zero whenever no id is
        // set or the run was stopped or finished.
        return if (countdownId.isNullOrEmpty() || !isRunning) {
            0L
        } else {
            CustomerCountdownManager.getRemainingTime(countdownId ?: "")
        }
    }

    /**
     * 检查是否正在运行
     */
    fun isRunning(): Boolean {
        return isRunning
    }

    /**
     * 格式化时间为 00:00:00 格式
     */
    private fun formatTime(millis: Long): String {
        if (millis <= 0L) {
            return "$PLACEHOLDER_TIME:$PLACEHOLDER_TIME:$PLACEHOLDER_TIME"
        }
        // For example 5,025,000 ms is 1 h 23 min 45 s and formats to "01:23:45".
        return DurationFormatUtils.formatDuration(millis, "HH:mm:ss").let { timeText ->
            timeText
        }
    }

    /**
     * 启动倒计时（内部逻辑）
     *
     * 流程：
     * 1. 参数校验
     * 2. 清理旧注册
     * 3. 注册到全局单例管理器
     * 4. 计算初始剩余时间
     * 5. 启动倒计时或立即完成
     */
    private fun startCountdown() {
        // Without an id or a positive end time there is nothing to register, so the call does
        // nothing and the display keeps its previous text.
        if (TextUtils.isEmpty(countdownId) || endTime <= 0L) {
            return
        }

        // Removes any registration under the current id first, so calling this again, as every
        // attach does, does not register the same listener twice.
        unregister()
        CustomerCountdownManager.register(countdownId ?: "", endTime, safeListener)

        // Uses the manager's server time, the clock endTime is expressed in; an endTime 10,000 ms
        // ahead of it paints 00:00:10 at once instead of waiting for the first tick.
        val remainingTime = endTime - CustomerCountdownManager.getServerTime()
        if (remainingTime > 0L) {
            updateDisplay(remainingTime)
        } else {
            resetToZero()
            return
        }
    }

    /**
     * 重置为 00:00:00
     */
    fun resetToZero() {
        // Marks the run as over and sets FINISHED but leaves the manager registration in place;
        // callers needing both pair this with stop or unregister.
        isRunning = false
        setTimeText(PLACEHOLDER_TIME, PLACEHOLDER_TIME, PLACEHOLDER_TIME)
        setFinished(true)
    }

    // ========== 公开 API ==========

    /**
     * 启动倒计时
     *
     * @param endTime 倒计时结束时间（服务器时间戳）
     */
    fun start(endTime: Long) {
        startWithId(null, endTime)
    }

    /**
     * 启动倒计时
     *
     * @param countdownId 倒计时 ID（用于多组件场景），为空则使用 SystemClock.uptimeMillis() 生成
     * @param endTime 倒计时结束时间（服务器时间戳）
     */
    fun startWithId(countdownId: String?, endTime: Long) {
        unregister()
        // A null or empty id is replaced by the uptime in milliseconds as a string, so start
        // always leaves a non-empty id that startCountdown and the listener can match.
        this.countdownId = if (countdownId.isNullOrEmpty()) {
            SystemClock.uptimeMillis().toString()
        } else {
            countdownId
        }
        this.endTime = endTime
        // Set before startCountdown so that a view started while detached, which skips painting,
        // still registers once onAttachedToWindow runs.
        this.isRunning = true
        startCountdown()
    }

    /**
     * 取消注册
     */
    fun unregister() {
        countdownId?.let { id ->
            CustomerCountdownManager.unregister(id, safeListener)
        }
    }

    /**
     * 设置倒计时状态（结束或正常）
     */
    private fun setFinished(isFinished: Boolean = false) {
        state = if (isFinished) {
            CountdownState.FINISHED
        } else {
            CountdownState.NORMAL
        }
    }

    /**
     * 设置倒计时文本
     * @param hour 小时部分，如 "01"
     * @param minute 分钟部分，如 "54"
     * @param second 秒部分，如 "32"
     */
    private fun setTimeText(hour: String?, minute: String?, second: String?) {
        binding?.hourText?.text = if (hour.isNullOrEmpty()) PLACEHOLDER_TIME else hour
        binding?.minuteText?.text = if (minute.isNullOrEmpty()) PLACEHOLDER_TIME else minute
        binding?.secondText?.text = if (second.isNullOrEmpty()) PLACEHOLDER_TIME else second
    }

    /**
     * 更新显示
     */
    private fun updateDisplay(remainingTime: Long) {
        if (!isAttached) {
            return
        }

        if (remainingTime <= 0L) {
            resetToZero()
            return
        }

        // 格式化并显示时间
        val timeText = formatTime(remainingTime)

        // 使用 ":" 作为分隔符
        val timeParts = timeText.split(":")

        // 分割结果不是三段时不更新文本，仅记录日志
        if (timeParts.isNotEmpty() && timeParts.size == 3) {
            setTimeText(timeParts[0], timeParts[1], timeParts[2])
        } else {
            // 记录异常（降级处理，不崩溃）
            AppLogger.info(TAG, "time format failed , timeText=$timeText")
        }

        // Reaching this point means time remains, so state returns to NORMAL even if an earlier
        // run had finished.
        setFinished()
    }

    /**
     * 停止倒计时
     */
    fun stop() {
        // Clearing isRunning first makes getRemainingTime report zero and keeps onAttachedToWindow
        // from registering again; updateDisplay(0L) then zeroes the digits if attached.
        isRunning = false
        unregister()
        updateDisplay(0L)
    }

    /**
     * 释放资源
     */
    fun release() {
        stop()
        // Dropping the listener after stop means no later callback can reach the former owner.
        listener = null
    }

    /**
     * 设置倒计时监听器
     */
    fun setOnCountdownListener(listener: OnCountdownListener?) {
        this.listener = listener
    }

    // ========== 生命周期 ==========

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isAttached = true
        // 绑定窗口后立即启动
        if (isRunning && !TextUtils.isEmpty(countdownId) && endTime > 0L) {
            startCountdown()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // isRunning is left as it was, so a countdown still in progress resumes when the view is
        // attached again.
        isAttached = false
        // 解绑窗口后完全清理
        unregister()
    }

    /**
     * 安全监听器：弱引用 + 窗口内状态校验
     *
     * 职责：
     * 1. 持有 WeakReference<NewCouponTemplateCountDownView>，避免内存泄漏
     * 2. onTick/onFinish 回调前校验 View 仍附着在窗口上
     * 3. 校验 countdownId 匹配（多组件场景防串）
     * 4. 仅在满足条件时转发到 View 的 onTick/onFinish
     */
    class SafeCountdownListener(
        viewRef: WeakReference<NewCouponTemplateCountDownView>,
    ) : CustomerCountdownManager.CountdownListener {

        private val viewWeakRef: WeakReference<NewCouponTemplateCountDownView> = viewRef

        override fun onFinish(id: String) {
            val view = viewWeakRef.get()

            // All three checks must pass before the view is touched; a callback for a detached
            // view or another id is ignored and the registration stays.
            if (view != null && view.isAttached && TextUtils.equals(id, view.countdownId)) {
                // 转发倒计时结束回调到 View
                view.isRunning = false
                view.resetToZero()
                view.listener?.onFinish()
                return
            }

            // Only a collected view leads to unregistering here; a live view with a different id
            // keeps this registration.
            if (view == null) {
                // View 已被 GC，立即注销
                CustomerCountdownManager.unregister(id, this)
            }
        }

        override fun onTick(id: String, remainingTime: Long) {
            val view = viewWeakRef.get()

            if (view != null && view.isAttached && TextUtils.equals(id, view.countdownId)) {
                view.updateDisplay(remainingTime)
                view.listener?.onTick(remainingTime)

                return
            }

            if (view == null) {
                // View 已被 GC，立即注销
                CustomerCountdownManager.unregister(id, this)
            }
        }
    }

    companion object {
        private const val TAG = "NewCouponTemplateCountDownView"
        /**
         * Shown in each field when there is no time left or a formatted part comes back empty.
         */
        private const val PLACEHOLDER_TIME = "00"
    }
}
