/*
 * Reports microphone state. strike suspends and calls checkMic, which runs on
 * PaySecureMonitor.worker and asks AudioManager for input devices and active recording
 * configurations. It resumes with whether recording is active, the input device count and the
 * recording count.
 */
package com.didiglobal.pay.monitor.ability.impl

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager

import com.didiglobal.pay.monitor.PaySecureMonitor
import com.didiglobal.pay.monitor.ability.base.AbilityResult
import com.didiglobal.pay.monitor.ability.base.BaseAbility

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 麦克风采集能力
 */
class MicUseAbility(context: Context) : BaseAbility(context) {

    val TAG: String = MicUseAbility::class.java.simpleName

    override fun enable(): Boolean {
        return true
    }

    override fun name(): String {
        return "mic_use"
    }
    override suspend fun strike(): AbilityResult = suspendCoroutine { continuation ->
        checkMic { using, connected, using_count ->
            continuation.resume(AbilityResult(name()).apply {
                data["mic_using"] = using
                data["mic_con_count"] = connected
                data["mic_use_count"] = using_count
            })
        }
    }

    /**
     * Suppresses lint's NewApi check for getDevices and activeRecordingConfigurations.
     */
    @SuppressLint("NewApi")
    fun checkMic(listener: (Boolean, Int, Int) -> Unit) {
        PaySecureMonitor.worker.execute {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            val deviceInfos = audioManager?.getDevices(AudioManager.GET_DEVICES_INPUTS)
            // Falls back to 0 when either the AudioManager or its device array is null.
            val connectedDevices = audioManager?.let {
                deviceInfos?.size ?: 0
            } ?: 0

            val configs =
                audioManager?.activeRecordingConfigurations
            // A null or empty configuration list counts as not in use. For example, two input
            // devices and one active recording give (true, 2, 1).
            val using = !configs.isNullOrEmpty()
            val using_count = configs?.run { this.size } ?: 0
            listener(
                using,
                connectedDevices,
                using_count
            )
        }
    }
}
