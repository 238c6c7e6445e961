/*
 * Counts captured background times for reporting. The init block registers a listener with
 * BackgroundMonitor that appends each captured time to backgroundTimes. strike and durationStrike
 * then read that list into an AbilityResult under background_count.
 */
package com.didiglobal.pay.monitor.ability.impl

import android.content.Context

import com.didiglobal.pay.monitor.ability.base.AbilityResult
import com.didiglobal.pay.monitor.ability.base.BaseAbility
import com.didiglobal.pay.monitor.monitor.BackgroundMonitor
import com.didiglobal.pay.monitor.monitor.MonitorListener

/**
 * 后台上报能力
 */
class BackgroundAbility(context: Context) : BaseAbility(context) {

    /**
     * Grows for the object's lifetime, since nothing in this class removes entries.
     */
    private val backgroundTimes: MutableList<Long> = mutableListOf()

    init {
        BackgroundMonitor.register(object : MonitorListener {
            override fun onCaptured(time: Long) {
                getBackgroundList().add(element = time)
            }
        })
    }

    override fun enable(): Boolean = true

    override fun name(): String = "background"

    override suspend fun strike(): AbilityResult = AbilityResult(name()).apply {
        data["background_count"] = backgroundTimes.size
    }

    override fun durationStrike(timeTrigger: Long): AbilityResult {
        return AbilityResult(name()).apply {
            // Counts only times strictly after timeTrigger; for example, times 10, 20 and 30 with
            // trigger 20 give 1.
            data["background_count"] = backgroundTimes.filter { it > timeTrigger }.size
        }
    }

    fun getBackgroundList(): MutableList<Long> {
        return backgroundTimes
    }
}
