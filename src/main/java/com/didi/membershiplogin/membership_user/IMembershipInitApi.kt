/*
 * Contract for the setup step that receives the application, theme and config.
 */
package com.didi.membershiplogin.membership_user

import android.app.Application

interface IMembershipInitApi {

    /**
     * Tech: 注册登录组件
     */
    fun init(application: Application, theme: ThemeType, config: MmbInitConfig)

}
