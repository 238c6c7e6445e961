/*
 * Debounces dialog display on the main thread: each scheduleDialogShow call cancels the previous
 * pending task and posts a new one, so only the latest action runs after its delay.
 */
package com.didi.payment.base.utils

import android.os.Handler
import android.os.Looper

/**
 * 用于弹窗的延迟显示逻辑
 */
object DelayUtil {

    // 主线程 Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    // 延迟时间（毫秒）
    private const val DEFAULT_DELAY: Long = 300

    // 缓存待显示的 Runnable（确保只会执行最后一次）
    private var pendingDialogTask: Runnable? = null

    /**
     * 延迟显示弹窗
     */
    fun scheduleDialogShow(delay: Long = DEFAULT_DELAY, showDialogAction: () -> Unit) {
        // 取消之前的任务，确保只有最后一次显示
        pendingDialogTask?.let {
            // This only stops the earlier task if it has not run yet. With the default 300 ms
            // delay, three calls 100 ms apart run only the third action.
            mainHandler.removeCallbacks(it)
        }

        val r = Runnable {
            showDialogAction.invoke()
        }
        pendingDialogTask = r
        mainHandler.postDelayed(r, delay)
    }

    /**
     * 取消待显示的弹窗（仅巴西乘客端）
     */
    fun cancelScheduledDialog() {
        // Cancellation happens only when isPassengerBrazilClient() returns true; otherwise the
        // pending task still fires.
        if (WalletCommonParamsUtil.isPassengerBrazilClient()) {
            pendingDialogTask?.let { mainHandler.removeCallbacks(it) }
            pendingDialogTask = null
        }
    }
}
