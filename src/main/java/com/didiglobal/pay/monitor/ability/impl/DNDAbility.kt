/*
 * Reports whether do-not-disturb is on. strike suspends and calls checkDND, which reads the
 * notification interruption filter on PaySecureMonitor.worker and resumes with a boolean under
 * dnd_moding.
 */
package com.didiglobal.pay.monitor.ability.impl

import android.app.NotificationManager
import android.content.Context

import com.didiglobal.pay.monitor.PaySecureMonitor
import com.didiglobal.pay.monitor.ability.base.AbilityResult
import com.didiglobal.pay.monitor.ability.base.BaseAbility

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 免打扰模式
 */
class DNDAbility(context: Context) : BaseAbility(context) {

    override fun enable(): Boolean {
        return true
    }

    override fun name(): String {
        return "dnd_mode"
    }

    override suspend fun strike(): AbilityResult = suspendCoroutine { continuation ->
        checkDND {
            continuation.resume(AbilityResult(name()).apply {
                data["dnd_moding"] = it
            })
        }
    }

    fun checkDND(listener: (Boolean) -> Unit) {
        PaySecureMonitor.worker.execute {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            // Null when no NotificationManager is available, which makes dnd false below.
            val interruptionFilter = manager?.currentInterruptionFilter

            // Any filter that silences some notifications (none, alarms only, priority only)
            // counts as do-not-disturb. INTERRUPTION_FILTER_ALL or an unknown value gives false.
            val dnd = interruptionFilter == NotificationManager.INTERRUPTION_FILTER_NONE
                    || interruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS
                    || interruptionFilter == NotificationManager.INTERRUPTION_FILTER_PRIORITY
            listener.invoke(dnd)
        }
    }
}
