/*
 * Renders a countdown in a text view, driven by ticks from CustomerCountdownManager rather than
 * its own timer. start stores the prefix or format text, end time and style, then registers a
 * SafeCountdownListener under a countdown id. The manager calls this listener back, and it
 * rewrites the text and forwards the event to an optional OnCountdownListener. Registration
 * follows the window: detaching unregisters, and attaching registers again while running. Text is
 * written only while attached, and once no time remains the style's zero text replaces the time.
 */
package com.didi.soda.customer.widget.seckill

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import org.apache.commons.lang3.time.DurationFormatUtils
import com.didi.soda.customer.widget.support.CustomerAppCompatTextView
import java.lang.ref.WeakReference

class CustomerCountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    CustomerAppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Null until start runs, and start defaults it to STYLE_HOUR. A null value also picks the hour
     * patterns in the companion lookups.
     */
    private var timeFormatStyle: Int? = null

    /**
     * 倒计时任务唯一ID */
    private var countdownId: String? = null

    /**
     * 倒计时文本前缀 */
    private var prefix: String? = null

    /**
     * 倒计时格式化文本 */
    private var formatText: String? = null

    /**
     * 倒计时结束时间 */
    private var endTime: Long = 0

    enum class CountdownState {
        NORMAL, // 正常，倒计时中
        FINISHED // 已结束
    }

    // 当前状态
    val currentState: CountdownState get() = state
    private var state: CountdownState = CountdownState.NORMAL

    /**
     * 当前是否处于运行状态（可被暂停/继续）*/
    private var running: Boolean = false
    val isRunning: Boolean get() = running

    /**
     * 生命周期：View 是否已 attach 到窗口 */
    private var attached: Boolean = false

    /**
     * 当前剩余时间（毫秒） */
    val remainingTime: Long
        get() {
            val id = countdownId
            // Reads 0 when there is no id or the view is not running, for example after pause or
            // stop; otherwise the manager supplies the value.
            return if (!id.isNullOrEmpty() && running) {
                CustomerCountdownManager.getRemainingTime(countdownId ?: "")
            } else {
                0L
            }
        }

    private var listener: OnCountdownListener? = null
    /**
     * Created once and reused, so unregistering passes the same object that register received. It
     * holds the view only weakly.
     */
    private val safeListener = SafeCountdownListener(WeakReference(this))

    interface OnCountdownListener {
        /**
         * 倒计时回调（remainingTime 单位毫秒）
         */
        fun onTick(remainingTime: Long)

        /**
         * 倒计时结束时回调
         */
        fun onFinish()
    }

    fun getCountdownId(): String? = countdownId

    fun start(prefix: String?, countdownId: String?, endTime: Long, timeFormatStyle: Int?) {
        start(prefix, "", countdownId, endTime,timeFormatStyle)
    }

    fun start(prefix: String?, endTime: Long, timeFormatStyle: Int?) {
        start(prefix, "", null, endTime,timeFormatStyle)
    }

    fun start(prefix: String?, endTime: Long) {
        start(prefix,"", null, endTime,null)
    }

    /**
     * Every start overload ends here; the others pass an empty formatText, and two of them pass a
     * null id.
     */
    fun start(
        prefix: String?, formatText: String?,countdownId: String?,
        endTime: Long, timeFormatStyle: Int?
    ) {
        // With no id given, the current uptime in milliseconds becomes the id, so an uptime of
        // 123456 gives the id "123456".
        unregisterCountdown()
        this.countdownId = if (countdownId.isNullOrEmpty()) {
            SystemClock.uptimeMillis().toString()
        } else {
            countdownId
        }
        this.prefix = prefix
        this.formatText = formatText
        this.endTime = endTime
        this.timeFormatStyle = timeFormatStyle?:STYLE_HOUR
        this.running = true
        registerCountdown()
    }

    fun updateEndTime(newEndTime: Long) {
        this.endTime = newEndTime
        // Calling it with no argument keeps the value just stored and only runs the re-register
        // check.
        setEndTime()
    }

    fun setEndTime(newEndTime: Long? = null) {
        if (newEndTime != null) {
            this.endTime = newEndTime
        }

        // Re-registers only when attached, with an id and a positive end time; otherwise the value
        // waits for the next attach, which also requires running.
        if (attached && countdownId != null && this.endTime > 0) {
            registerCountdown()
        }
    }

    fun stop() {
        this.running = false
        unregisterCountdown()
        // A value of zero routes to showFinished, so an attached view shows the zero text and its
        // state becomes FINISHED.
        updateDisplay(0L)
    }

    fun pause() {
        // Clears the flag and stops ticks, so remainingTime then reads 0 and a later attach does
        // not register again.
        this.running = false
        unregisterCountdown()
    }

    fun resume() {
        this.running = true
        if (attached) {
            registerCountdown()
        }
    }

    fun release() {
        stop()
        // With the listener dropped after stop, no further onTick or onFinish reaches the caller.
        listener = null
    }

    fun setOnCountdownListener(listener: OnCountdownListener?) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        if (running && !countdownId.isNullOrEmpty() && endTime > 0) {
            registerCountdown()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        // Stops ticks while off screen but keeps running set, so the next attach registers again.
        unregisterCountdown()
    }

    fun registerCountdown() {
        if (countdownId.isNullOrEmpty() || endTime <= 0) return

        // Clearing the earlier registration first keeps the same listener from being registered
        // twice under this id.
        unregisterCountdown()

        CustomerCountdownManager.register(countdownId ?: "", endTime, safeListener)

        val serverTime: Long = CustomerCountdownManager.getServerTime()
        // endTime is compared with the manager's server time, so both must be on the same
        // millisecond clock. An endTime 5000 ms past the server time shows the time left, while
        // one at or before it shows the finished text at once.
        val remaining: Long = endTime - serverTime
        if (remaining > 0) {
            updateDisplay(remaining)
        } else {
            showFinished()
        }
    }

    fun unregisterCountdown() {
        if (countdownId != null) {
            CustomerCountdownManager.unregister(
                countdownId ?: "",
                safeListener
            )
        }
    }

    class SafeCountdownListener(viewRef: WeakReference<CustomerCountDownView>) :
        CustomerCountdownManager.CountdownListener {
        private val viewWeakRef: WeakReference<CustomerCountDownView> = viewRef

        override fun onTick(id: String, remainingTime: Long) {
            val view = viewWeakRef.get()
            // Callbacks for another id, or while the view is detached, are ignored. Once the view
            // has been collected, the listener removes itself from the manager.
            if (view != null && view.attached && TextUtils.equals(id, view.countdownId)) {
                view.updateDisplay(remainingTime)
                val l = view.listener
                if (l != null) l.onTick(remainingTime)
            } else if (view == null) {
                CustomerCountdownManager.unregister(id, this)
            }
        }

        override fun onFinish(id: String) {
            val view = viewWeakRef.get()
            if (view != null && view.attached && TextUtils.equals(id, view.countdownId)) {
                // Clearing running makes remainingTime read 0 and stops the next attach from
                // registering.
                view.running = false
                view.showFinished()
                val l = view.listener
                if (l != null) l.onFinish()
            } else if (view == null) {
                CustomerCountdownManager.unregister(id, this)
            }
        }
    }

    private fun updateDisplay(remainingTime: Long) {
        // The attach path registers again and rebuilds the text that is skipped here.
        if (!attached) return

        if (remainingTime <= 0) {
            showFinished()
            return
        }
        var display = formatRemaining(remainingTime)
        // A non-empty prefix wins over formatText and is joined with one space, so the prefix
        // "Ends in" and time text T give "Ends in T".
        if (prefix != null && prefix!!.isNotEmpty()) {
            display = prefix + " " + display
            setText(display)
        } else if (formatText != null && formatText!!.isNotEmpty()) {
            try {
                // formatText serves as a String.format pattern with the time text as its only
                // argument; if formatting throws, the plain time text is shown.
                display = String.format(formatText ?: "", display)
            } catch (e: Exception) {
                // 格式化失败时直接显示剩余时间
            }
            setText(display)
        } else {
            setText(display)
        }

        setState(remainingTime)
    }

    fun formatRemaining(remainingTime: Long): String {
        if (remainingTime <= 0) {
            return getTimeFinishFormat(timeFormatStyle)
        }
        // The pattern comes from the style, so STYLE_MINUTE formats with "mm:ss".
        val durationFormat = getTimeFormat(timeFormatStyle)
        return DurationFormatUtils.formatDuration(remainingTime, durationFormat)
    }

    fun setState(remainingTime: Long, isFinished: Boolean = false) {
        // The state follows isFinished alone.
        state = if (isFinished) CountdownState.FINISHED else CountdownState.NORMAL
    }

    fun showFinished() {
        if (!attached) return
        var display: String
        // Uses the same prefix-then-formatText order as updateDisplay, with the style's zero text
        // in place of the time.
        if (prefix != null && prefix!!.isNotEmpty()) {
            display = prefix + " " + getTimeFinishFormat(timeFormatStyle)
            setText(display)
        } else if (formatText != null && formatText!!.isNotEmpty()) {
            try {
                display = String.format(formatText ?: "", getTimeFinishFormat(timeFormatStyle))
            } catch (e: Exception) {
                display = getTimeFinishFormat(timeFormatStyle)
            }
            setText(display)
        } else {
            setText(getTimeFinishFormat(timeFormatStyle))
        }

        setState(0L, true)
    }

    companion object formatter {

        const val TAG = "CustomerCountDownView"

        const val STYLE_DAY = 1

        const val STYLE_HOUR = 2

        const val STYLE_MINUTE = 3

        /**
         * Null or unknown styles fall back to the hour pattern.
         */
        fun getTimeFormat(timeStyle: Int?): String {
            return when (timeStyle) {
                STYLE_DAY -> "dd:HH:mm:ss"
                STYLE_MINUTE -> "mm:ss"
                else -> "HH:mm:ss"
            }
        }

        /**
         * The zero text has the same shape as getTimeFormat's pattern for that style, so the text
         * keeps its layout when the countdown ends.
         */
        fun getTimeFinishFormat(timeStyle: Int?): String {
            return when (timeStyle) {
                STYLE_DAY -> "00:00:00:00"
                STYLE_MINUTE -> "00:00"
                else -> "00:00:00"
            }
        }
    }

}
