/*
 * Integer event codes for native login, numbered from 10001.
 */
package com.didi.global.fintech.membership.state

object NativeLoginEvent {
    // 登录
    const val LOGIN = 10001

    // 校验
    const val VERIFY = 10002

    const val PASSPORT = 10003
}
