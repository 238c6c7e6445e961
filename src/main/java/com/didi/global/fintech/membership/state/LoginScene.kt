/*
 * Enumerates the scenes from which the login flow is entered or driven, each with an integer
 * value; Serializable so a scene can be serialized.
 */
package com.didi.global.fintech.membership.state

import java.io.Serializable

enum class LoginScene(val value: Int) :Serializable{
    // 未知
    UNKNOWN(0),

    // 金融端登录页进入
    MAIN_LOGIN(1),

    // 金融原生登录页进入
    FINTECH_NATIVE_LOGIN(2),

    // 异账号登出后进入
    SIGN_OUT(3),

    // 取消
    CANCEL(4),

    // 首次设置密码
    FIRST_SET_PASSWORD(5),

    // 重置密码
    RESET_PASSWORD(6),

    // 忘记密码
    SIGN_IN_FORGET_PASSWORD(7),

    // 忘记密码（兼容存量处理）
    FORGET_PASSWORD(8),

    // 修改手机号
    MODIFY_CELL(9),

    // 找回账号
    FIND_ACCOUNT(10),

    // 申诉解封
    APPEAL(11),

    //生物识别登录注册
    BIO_REGISTER(12);

    companion object{
        /**
         * Scans the constants linearly and returns the first with a matching value, or null for an
         * unknown value such as 13.
         */
        fun fromValue(value: Int) =
            values().firstOrNull { it.value == value }
    }


}
