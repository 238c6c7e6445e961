package com.didi.global.wallet.service.function

import android.content.Context

/**
 * 账号登录Service
 *
 */
interface JumpLoginService {

    /**
     *
     * 跳转再次登录页面
     *
     * @param context
     */
    fun jumpLogin(context: Context)
}
