package com.didi.global.fintech.membership.state

/**
 * 密码状态：是否存在
 */
enum class PasswordState(val value: Int) {
    // 无密码
    NOT_EXIST(0),
    // 存在密码
    EXIST(1)

}
