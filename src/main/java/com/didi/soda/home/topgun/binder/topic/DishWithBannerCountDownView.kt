/*
 * Shows a countdown as a prefix plus separate hour, minute and second text views, driven by the
 * shared CustomerCountdownManager. startWithId stores an id, end time and prefix, then
 * startCountdown registers a weakly held listener under that id and draws the first value from the
 * manager's server time. Later ticks and the finish event come through SafeCountdownListener,
 * which updates the views and forwards to the optional OnCountdownListener. Detaching unregisters,
 * and attaching registers again while running, so the view only receives updates while it is in a
 * window.
 */
package com.didi.soda.home.topgun.binder.topic

import android.content.Context
import android.os.SystemClock
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.didi.go_design.R
import com.didi.soda.customer.foundation.util.ResourceUtils
import org.apache.commons.lang3.time.DurationFormatUtils
import com.didi.soda.customer.widget.seckill.CustomerCountdownManager
import logging.AppLogger
import java.lang.ref.WeakReference
import kotlin.math.max
import databinding.CountdownViewBinding

/**
 * 倒计时视图 分为时分秒3块
 */
class DishWithBannerCountDownView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var binding: CountdownViewBinding? = null
    private var countdownId: String? = null
    private var endTime: Long = 0
    private var prefix: String? = null
    /**
     * Cached pixel width shared by the three time views; 0 means not yet measured.
     */
    private var textWidth: Int = 0

    private var running = false
    private var attached = false

    private var listener: OnCountdownListener? = null

    /**
     * Holds the view only weakly, so a registration left in the manager does not keep a dropped
     * view alive.
     */
    private val safeListener = SafeCountdownListener(WeakReference(this))

    init {
        binding = CountdownViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Reports 0 unless an id is set and the view is running; otherwise it asks the manager for the
     * remaining time.
     */
    val remainingTime: Long
        get() = if (!TextUtils.isEmpty(countdownId) && running) {
            CustomerCountdownManager.getRemainingTime(countdownId ?: "")
        } else 0

    fun getCountdownId(): String? = countdownId

    fun isRunning(): Boolean = running

    fun setOnCountdownListener(listener: OnCountdownListener?) {
        this.listener = listener
    }

    /**
     * 格式化剩余时间  HH:mm:ss
     */
    private fun formatRemaining(millis: Long): String {
        // Zero or negative input gives 00:00:00 without calling the formatter.
        return if (millis <= 0)
            "$ZERO_PART:$ZERO_PART:$ZERO_PART"
        else DurationFormatUtils.formatDuration(millis, "HH:mm:ss")
    }

    /**
     * 回调
     */
    interface OnCountdownListener {

        fun onTick(remainingTime: Long)

        fun onFinish()
    }

    enum class CountdownState {
        NORMAL,
        FINISHED
    }

    var currentState = CountdownState.NORMAL
        private set

    private fun adjustWidths() {
        if (binding?.hourView == null) {
            return
        }
        // Measures once: the widest digit times two, plus twice go_dimen_4. For example, a widest
        // digit of 9 px and a dimension of 4 px give 26 px. Equal widths keep the digits from
        // shifting as they change.
        if (textWidth <= 0) {
            var textWidth = 0
            val paint = binding?.hourView!!.paint
            for (i in 0..9) {
                textWidth = max(
                    textWidth,
                    Layout.getDesiredWidth(i.toString(), paint).toInt()
                )
            }
            textWidth = textWidth * 2 + ResourceUtils.getDimensionPixelSize(R.dimen.go_dimen_4) * 2
            this.textWidth = textWidth
        }
        binding?.hourView?.setWidth(textWidth)
        binding?.minuteView?.setWidth(textWidth)
        binding?.secondView?.setWidth(textWidth)
    }

    private fun startCountdown() {
        if (TextUtils.isEmpty(countdownId) || endTime <= 0) {
            return
        }
        // Removes the earlier registration first, so restarting with the same id does not leave
        // this listener registered twice.
        unregisterListener()
        CustomerCountdownManager.register(countdownId ?: "", endTime, safeListener)
        // Draws the current value at once rather than waiting for the first tick. An end time
        // already past shows the finished state.
        val remainingTime = endTime - CustomerCountdownManager.getServerTime()
        if (remainingTime > 0) {
            updateTime(remainingTime)
        } else {
            showFinished()
        }
    }

    /**
     * 00:00:00
     */
    private fun showFinished() {
        // Does nothing while detached, so neither the views nor currentState change.
        if (!attached) {
            return
        }
        updateDisplay(prefix, ZERO_PART, ZERO_PART, ZERO_PART)
        setFinished(0, true)
    }

    fun setEndTime(newEndTime: Long? = null) {
        // A null argument keeps the stored end time and only restarts with it.
        if (newEndTime != null)
            this.endTime = newEndTime
        if (attached && countdownId != null && this.endTime > 0) {
            startCountdown()
        }
    }

    /**
     * Only flips the flag. The registration is untouched, but the flag gates remainingTime and the
     * restart in onAttachedToWindow.
     */
    fun resume() {
        running = true
    }

    fun pause() {
        running = false
    }

    fun start(prefix: String?, endTime: Long) {
        startWithId(prefix, null, endTime)
    }

    fun startWithId(prefix: String?, countdownId: String?, endTime: Long) {
        unregisterListener()
        // An empty id is replaced by the current uptime in milliseconds, so each start without an
        // id registers under a new key.
        this.countdownId = if (TextUtils.isEmpty(countdownId)) SystemClock.uptimeMillis().toString() else countdownId
        this.prefix = prefix
        this.endTime = endTime
        running = true
        adjustWidths()

        startCountdown()
    }

    private fun unregisterListener() {
        if (countdownId != null) {
            CustomerCountdownManager.unregister(countdownId!!, safeListener)
        }
    }

    /**
     * Stores the value, then reuses setEndTime's restart rule: it restarts only when attached,
     * with an id and a positive end time.
     */
    fun updateEndTime(newEndTime: Long) {
        this.endTime = newEndTime
        setEndTime()
    }

    fun setFinished(remainingTime: Long, isFinished: Boolean = false) {
        currentState = if (isFinished) CountdownState.FINISHED else CountdownState.NORMAL
    }

    fun updateDisplay(
        prefix: String?,
        hour: String?,
        minute: String?,
        second: String?
    ) {
        // An empty or null prefix clears the text and hides the prefix view, so it takes no space.
        if (!TextUtils.isEmpty(prefix)) {
            binding?.prefixView?.text = prefix
            binding?.prefixView?.apply {
                visibility = View.VISIBLE
            }
        } else {
            binding?.prefixView?.text = ""
            binding?.prefixView?.apply {
                visibility = View.GONE
            }

        }
        binding?.hourView?.text = if (hour == null) "" else hour
        binding?.minuteView?.text = if (minute == null) "" else minute
        binding?.secondView?.text = if (second == null) "" else second
    }

    private fun updateTime(remainingTime: Long) {
        if (!attached) {
            return
        }
        if (remainingTime <= 0) {
            showFinished()
            return
        }
        val timeText = formatRemaining(remainingTime)
        // HH:mm:ss should split into exactly three parts. Any other result is logged and leaves
        // the previous digits on screen.
        val timeSplit = timeText.split(":")
        if (timeSplit.isEmpty() || timeSplit.size != 3) {
            AppLogger.info(TAG, "time format failed , timeText=$timeText")

        } else {
            updateDisplay(prefix, timeSplit[0], timeSplit[1], timeSplit[2])
        }
        // With the default flag, this sets the state back to NORMAL on every positive tick.
        setFinished(remainingTime)
    }

    /**
     * 安全的监听器
     */
    private class SafeCountdownListener internal constructor(viewRef: WeakReference<DishWithBannerCountDownView>) :
    CustomerCountdownManager.CountdownListener {

        private val viewWeakRef = viewRef

        override fun onFinish(id: String) {
            val countdownView = viewWeakRef.get()
            // The view has been collected, so the listener removes itself from the manager under
            // the id it was called with.
            if (countdownView == null) {
                // 视图已被回收，注销监听
                CustomerCountdownManager.unregister(id, this)
                return
            }
            if (!countdownView.attached) {
                return
            }
            // Ignores events for an id other than the current one, such as a late callback from an
            // earlier start.
            if (!TextUtils.equals(id, countdownView.countdownId)) {
                return
            }
            // 倒计时结束
            countdownView.running = false
            countdownView.showFinished()
            countdownView.listener?.onFinish()

        }

        override fun onTick(id: String, remainingTime: Long) {
            val countdownView = viewWeakRef.get()
            if (countdownView == null) {
                // 视图已被回收，注销监听
                CustomerCountdownManager.unregister(id, this)
                return
            }
            if (!countdownView.attached) {
                return
            }
            if (!TextUtils.equals(id, countdownView.countdownId)) {
                return
            }
            countdownView.updateTime(remainingTime)
            countdownView.listener?.onTick(remainingTime)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        // Detaching removed the registration, so attaching registers again and redraws from server
        // time.
        if (running && !TextUtils.isEmpty(countdownId) && endTime > 0) {
            startCountdown()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        // Unregisters only. running stays set, so attaching again resumes the countdown.
        unregisterListener()
    }

    fun stop() {
        running = false
        unregisterListener()
        // Passing 0 shows 00:00:00 and marks the state FINISHED, but only while attached.
        updateTime(0)
    }

    fun release() {
        stop()
        // Also drops the outside listener, so no more callbacks reach it.
        listener = null
    }

    companion object {

        const val TAG = "DishWithBannerCountDownView"
        const val ZERO_PART = "00"
    }
}
