/*
 * Counts screenshots reported by ScreenshotMonitor. Each capture time is appended to screenList.
 * strike returns the total, and durationStrike returns only the captures after a given time.
 * enable is true only on UPSIDE_DOWN_CAKE or later.
 */
package com.didiglobal.pay.monitor.ability.impl

import android.content.Context
import android.os.Build
import com.didiglobal.pay.monitor.ability.base.AbilityResult
import com.didiglobal.pay.monitor.ability.base.BaseAbility
import com.didiglobal.pay.monitor.monitor.MonitorListener
import com.didiglobal.pay.monitor.monitor.ScreenshotMonitor

class ScreenShotAbility(context: Context) : BaseAbility(context) {

    val screenList = mutableListOf<Long>()

    /**
     * Each instance registers its own listener when it is built, so captures before construction
     * are never in screenList.
     */
    init {
        // 注册监听
        ScreenshotMonitor.register(object : MonitorListener {
            override fun onCaptured(time: Long) {
                screenList.add(time)
            }
        })
    }

    override fun name(): String {
        return "screen_shot"
    }

    override suspend fun strike(): AbilityResult {
        return AbilityResult(name()).apply {
            data["screen_shot_count_from_launch"] = screenList.size
        }
    }

    override fun durationStrike(timeTrigger: Long): AbilityResult {
        return AbilityResult(name()).apply {
            data["screen_shot_count"] = screenList.filter {
                // The comparison is strict. With capture times 100 and 200 and a trigger of 100,
                // the count is 1.
                it > timeTrigger
            }.size
        }
    }

    override fun enable(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    }
}
