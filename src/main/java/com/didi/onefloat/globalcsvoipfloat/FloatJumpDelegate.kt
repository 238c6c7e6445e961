package com.didi.onefloat.globalcsvoipfloat

import android.app.Activity

/**
 * 悬浮窗 透传交互事件
 */
interface FloatJumpDelegate {
    // 点击 悬浮窗 后的事件
    fun backToFloatWebContainer(curActivity: Activity){}

}
