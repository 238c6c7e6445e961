/*
 * Declares a single call that returns the app version, which may be null.
 */
package com.didi.global.wallet.service.function

/**
 * 获取app版本号
 *
 */
interface AppVersionService {

    fun getAppVersion():String?
}
