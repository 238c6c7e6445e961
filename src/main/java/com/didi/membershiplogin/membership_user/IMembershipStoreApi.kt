package com.didi.membershiplogin.membership_user

import android.content.Context

/**
 * Tech:
 *   会员管理组件STORE API
 */
interface IMembershipStoreApi {

    // 获取当前登录的countryCode
    fun getCountryCode(context: Context): String?

    // 获取当前登录的用户id
    fun getFUid(context: Context): String?

    // 获取当前登录的用户phone
    fun getPhoneNumber(context: Context): String?

    // 获取当前登录的token
    fun getToken(context: Context): String?

}
