/*
 * Names the app themes and gives each one a main color: THEME_99, THEME_LATOUR and THEME_99_DRIVER
 * get #FF5F14, and every other theme gets #3355FF.
 */
package com.didi.membershiplogin.membership_user

import android.graphics.Color

enum class ThemeType {
    THEME_99,//新客户端
    THEME_GLOBAL, //Global新客户端
    THEME_LATOUR,
    THEME_99_DRIVER, //新司机端
    THEME_GLOBAL_DRIVER, //Global司机端
    THEME_GLOBAL_SODA, //独立业务线
    THEME_GLOBAL_SODA_RIDER, //独立业务线(乘客)
    THEME_CASHLOAN; //现金贷SDK

    fun brazil() = this == THEME_99 || this == THEME_LATOUR || this == THEME_99_DRIVER

    //主色调 巴西系：#FF5F14 其他：#3355FF
    fun mainColor(): Int {
        return if (brazil()) {
            Color.parseColor("#FF5F14")
        } else {
            Color.parseColor("#3355FF")
        }

    }

}
