/*
 * Reports true when any of three AudioManager signals is set: speakerphone on, music active, or a
 * call audio mode. strike suspends, reads these on the PaySecureMonitor worker and resumes with a
 * result whose "speaker_using" entry holds the answer. No permission is checked, so enable always
 * returns true.
 */
package com.didiglobal.pay.monitor.ability.impl

import android.content.Context
import android.media.AudioManager
import com.didiglobal.pay.monitor.PaySecureMonitor
import com.didiglobal.pay.monitor.ability.base.AbilityResult
import com.didiglobal.pay.monitor.ability.base.BaseAbility
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SpeakerAbility(context: Context) : BaseAbility(context) {
    override fun name(): String {
        return "speaker_use"
    }

    override suspend fun strike(): AbilityResult = suspendCoroutine { continuation ->
        checkSpeaker { speaking ->
            AbilityResult(name()).apply {
                data["speaker_using"] = speaking
            }.also {
                continuation.resume(it)
            }
        }
    }

    /**
     * 检查当前是否开启了扬声器
     */
    fun checkSpeaker(listener: (speaking: Boolean) -> Unit) {
        PaySecureMonitor.worker.execute {
            querySpeakerUse(listener)
        }
    }

    private fun querySpeakerUse(function1: (Boolean) -> Unit) {
        // 获得系统服务
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager?
        // 获取扬声器是否工作
        val speakerPhoneOn = manager?.isSpeakerphoneOn
        // 获取声音是否工作
        val musicActive = manager?.isMusicActive
        // 获取是否在通话
        val inCall = manager?.run {
            // MODE_IN_COMMUNICATION covers VoIP-style calls, alongside MODE_IN_CALL for telephony
            // calls.
            mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION
        }

        // A null value, which occurs when there is no AudioManager, counts as false. Any single
        // true signal is enough; for example, music playing with the speakerphone off still gives
        // true.
        function1.invoke(speakerPhoneOn.let { it ?: false } || musicActive.let { it ?: false } || inCall.let { it ?: false })
    }

    override fun enable(): Boolean {
        return true
    }
}
