/*
 * Receives OTP code broadcasts and passes them to a single listener kept in the companion object.
 * Callers register with setListener, which also sends a tracking event, and detach with
 * removeListener. onReceive checks which package created the attached PendingIntent before
 * dispatching. dispatchCode then logs a masked message, tracks only the code length, and hands the
 * code to the current listener, if one is set.
 */
package com.didi.unifylogin.utils.autologin

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.didi.unifylogin.utils.LoginLog
import com.didi.unifylogin.utils.LoginOmegaUtil

class OtpCodeReceiver : BroadcastReceiver() {

    companion object {
        /**
         * This listener is shared by every receiver instance, and a later setListener call
         * replaces the earlier one.
         */
        private var otpListener: OtpCodeListener? = null

        fun removeListener() {
            otpListener = null
        }

        fun setListener(listener: OtpCodeListener) {
            otpListener = listener
            LoginOmegaUtil("tech_login_otp_code_receiver_on_listen")
                .add("success", 1)
                .send()
        }
    }

    val TAG = "OtpCodeReceiver"

    fun dispatchCode(code: String?) {
        LoginLog.write("${TAG}Otp Code: ***")
        // A null code is reported with length 0, and the code value itself is never logged or
        // tracked here.
        LoginOmegaUtil("tech_login_otp_code_receiver_on_receive")
            .add("status", 0)
            .add("code_length", code?.length ?: 0)
            .send()
        // If no listener is registered, the code is dropped after it has been tracked.
        otpListener?.handleWACode(code)
    }

    override fun onReceive(context: Context, intent: Intent) {
        LoginLog.write("${TAG}onReceive: ")
        // Only accept codes whose PendingIntent was created by WhatsApp
        intent.getParcelableExtra<PendingIntent>("_ci_")?.let { pendingIntent ->
            when (pendingIntent.creatorPackage) {
                "com.whatsapp", "com.whatsapp.w4b" -> dispatchCode(intent.getStringExtra("code"))
            }
        }
    }

    interface OtpCodeListener {
        fun handleWACode(codeStr: String?)
    }
}
