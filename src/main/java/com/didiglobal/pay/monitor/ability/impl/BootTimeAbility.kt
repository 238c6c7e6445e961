/*
 * Reports whole seconds since boot. strike suspends and calls checkTime, which runs on
 * PaySecureMonitor.worker and resumes the coroutine through its listener, storing the value as a
 * string under boot_time.
 */
package com.didiglobal.pay.monitor.ability.impl

import android.content.Context
import android.os.SystemClock

import com.didiglobal.pay.monitor.PaySecureMonitor
import com.didiglobal.pay.monitor.ability.base.AbilityResult
import com.didiglobal.pay.monitor.ability.base.BaseAbility

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 开机之后到现在的时间
 */
class BootTimeAbility(context: Context) : BaseAbility(context) {

    /**
     * Reused across calls and cleared before each append, so the string carries a single reading.
     */
    private val timeBuffer = StringBuilder()

    override fun enable(): Boolean {
        return true
    }

    override fun name(): String {
        return "boot_time"
    }

    override suspend fun strike(): AbilityResult = suspendCoroutine { continuation ->
        checkTime {
            continuation.resume(AbilityResult(name()).apply {
                data["boot_time"] = it
            })
        }
    }

    fun checkTime(listener: (String) -> Unit) {
        PaySecureMonitor.worker.execute {
            timeBuffer.clear()
            // seconds since boot
            val time = SystemClock.elapsedRealtime() / 1000
            timeBuffer.append(time)

            listener.invoke(timeBuffer.toString())
        }
    }
}
