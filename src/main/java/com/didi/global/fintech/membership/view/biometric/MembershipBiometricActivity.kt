/*
 * Hosts BiometricRegisterFragment as its root screen and accepts only the "register" action from
 * the intent. The activity finishes when activityActionVM's activityResultLD emits. Other code
 * opens it with start().
 */
package com.didi.global.fintech.membership.view.biometric

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.didi.global.fintech.membership.base.BaseContainerActivity

import kotlin.jvm.JvmStatic

class MembershipBiometricActivity : BaseContainerActivity() {

    lateinit var action: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing "action" extra makes onCreate throw.
        action = intent.getStringExtra("action") ?: throw RuntimeException("empty action")

        // Any action other than "register" also throws, so this is the only accepted value.
        when (action) {
            "register" -> { }
            else -> throw RuntimeException("unknown action")
        }

        attachRootFragment(BiometricRegisterFragment::class.java)

        // Any emitted value, whatever its content, finishes the activity.
        activityActionVM.activityResultLD.observe(this) {
            finish()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, action: String) {
            context.startActivity(Intent(context, MembershipBiometricActivity::class.java).putExtra("action", action))
        }
    }
}
