/*
 * Integer-coded verification outcome: 0 for success, 1 for failure.
 */
package com.didi.global.fintech.membership.state

enum class MembershipVerifyState(val value: Int) {

    // 认证成功
    VERIFY_SUCCESS(0),

    //认证失败
    VERIFY_FAILURE(1)
}
