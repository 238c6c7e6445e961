/*
 * Integer-coded login results: success, intercepted, or verification still required.
 */
package com.didi.global.fintech.membership.state

enum class MembershipLoginState(val value: Int) {
    LOGIN_SUCCESS(0),// 成功登录
    LOGIN_INTERCEPT(1),// 登录时账号被拦截
    VERIFY_REQUIRED(2),//登录成功后需要进行认证
}
