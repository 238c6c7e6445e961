/*
 * Declares compile-time string constants, each namespaced under the membership package: four for
 * login-result broadcast actions and one key for an extra carrying login success.
 */
package com.didi.global.fintech.membership.constant

object BroadcastConstants {
    const val ACTION_LOGIN_RESULT = "com.didi.global.fintech.membership.ACTION_LOGIN_RESULT"
    const val ACTION_FIN_LOGIN_RESULT = "com.didi.global.fintech.membership.ACTION_FIN_LOGIN_RESULT"
    const val RETRY_ACTIVITY_LOGIN_RESULT =
        "com.didi.global.fintech.membership.RETRY_ACTIVITY_LOGIN_RESULT"
    const val LAUNCH_ACTIVITY_LOGIN_RESULT =
        "com.didi.global.fintech.membership.LAUNCH_ACTIVITY_LOGIN_RESULT"
    const val EXTRA_LOGIN_SUCCESS = "com.didi.global.fintech.membership.EXTRA_LOGIN_SUCCESS"
}
