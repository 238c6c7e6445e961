/*
 * Counts captured clipboard times. The init block registers a listener with ClipboardMonitor that
 * appends each captured time to clipTimes. strike and durationStrike report how many are stored,
 * under clip_count.
 */
package com.didiglobal.pay.monitor.ability.impl

import android.content.Context

import com.didiglobal.pay.monitor.ability.base.AbilityResult
import com.didiglobal.pay.monitor.ability.base.BaseAbility
import com.didiglobal.pay.monitor.monitor.ClipboardMonitor
import com.didiglobal.pay.monitor.monitor.MonitorListener

class ClipboardAbility(context: Context) : BaseAbility(context) {

    private val clipTimes: MutableList<Long> = mutableListOf()

    init {
        ClipboardMonitor.register(object : MonitorListener {
            override fun onCaptured(time: Long) {
                getClipList().add(element = time)
            }
        })
    }

    override fun enable(): Boolean = true

    override fun name(): String = "clip"

    override suspend fun strike(): AbilityResult = AbilityResult(name()).apply {
        data["clip_count"] = clipTimes.size
    }

    override fun durationStrike(timeTrigger: Long): AbilityResult {
        return AbilityResult(name()).apply {
            // Counts times strictly greater than timeTrigger, so a time equal to it is left out.
            data["clip_count"] = clipTimes.filter { it > timeTrigger }.size
        }
    }

    /**
     * Returns the live list rather than a copy, so callers share it and can modify it.
     */
    fun getClipList(): MutableList<Long> {
        return clipTimes
    }
}
