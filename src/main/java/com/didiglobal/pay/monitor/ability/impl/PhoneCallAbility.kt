/*
 * Reports whether the device is in a phone call. strike suspends the caller and hands the
 * telephony query to the shared PaySecureMonitor worker. It then resumes with a result whose
 * "calling" entry holds the answer. enable reports whether READ_PHONE_STATE is granted, which the
 * query needs, so callers should check it before striking.
 */
package com.didiglobal.pay.monitor.ability.impl

import android.Manifest.permission
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.annotation.RequiresPermission
import androidx.core.content.ContextCompat
import com.didiglobal.pay.monitor.PaySecureMonitor
import com.didiglobal.pay.monitor.ability.base.AbilityResult
import com.didiglobal.pay.monitor.ability.base.BaseAbility
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PhoneCallAbility(context: Context) : BaseAbility(context) {
    override fun name(): String {
        return "phone_call"
    }

    /**
     * The listener resumes the continuation once. The coroutine stays suspended until the worker
     * has run the query.
     */
    override suspend fun strike(): AbilityResult = suspendCoroutine { continuation ->
        checkPhoneCall { calling ->
            AbilityResult(name()).apply {
                data["calling"] = calling
            }.also {
                continuation.resume(it)
            }
        }
    }

    /**
     * 检查当前是否在通话
     */
    @RequiresPermission(permission.READ_PHONE_STATE)
    fun checkPhoneCall(listener: (calling: Boolean) -> Unit) {
        // The query runs on the worker, so the listener is called on the worker's thread and not
        // on the caller's.
        PaySecureMonitor.worker.execute {
            queryCallState(listener)
        }
    }

    @RequiresPermission(permission.READ_PHONE_STATE)
    private fun queryCallState(function1: (Boolean) -> Unit) {
        // 获得系统服务
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager?
        // 检查当前状态
        val state = manager?.callState
        // Only OFFHOOK and RINGING count as calling. IDLE, or a missing TelephonyManager that
        // leaves state null, gives false.
        function1.invoke(state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_RINGING)
    }

    override fun enable(): Boolean {
        return ContextCompat.checkSelfPermission(context, permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
    }
}
