/*
 * Decides whether the screen is being recorded by counting the displays that DisplayManager knows
 * about. strike suspends, runs the count on the PaySecureMonitor worker and resumes with a result
 * whose "screen_recording" entry holds the answer. No permission is checked, so enable always
 * returns true.
 */
package com.didiglobal.pay.monitor.ability.impl

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.display.DisplayManager
import com.didiglobal.pay.monitor.PaySecureMonitor
import com.didiglobal.pay.monitor.ability.base.AbilityResult
import com.didiglobal.pay.monitor.ability.base.BaseAbility
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ScreenRecordAbility(context: Context) : BaseAbility(context) {

    override fun name(): String {
        return "screen_record"
    }

    override suspend fun strike(): AbilityResult = suspendCoroutine { continuation ->
        checkDisplay { recording ->
            AbilityResult(name()).apply {
                data["screen_recording"] = recording
            }.also {
                continuation.resume(it)
            }
        }
    }

    /**
     * 检查是否开始了录屏事件
     */
    fun checkDisplay(listener: (recording: Boolean) -> Unit) {
        PaySecureMonitor.worker.execute {
            queryExternalDisplay(listener)
        }
    }

    @SuppressLint("NewApi")
    private fun queryExternalDisplay(function1: (Boolean) -> Unit) {
        // 获取手机的显示器
        val manager = context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager?
        // 获取屏幕
        val displays = manager?.displays
        // 默认有一个，有两个及两个以上显示器出现代表正在录屏
        function1.invoke((displays?.size ?: 0) > 1)
    }

    override fun enable(): Boolean {
        return true
    }
}
