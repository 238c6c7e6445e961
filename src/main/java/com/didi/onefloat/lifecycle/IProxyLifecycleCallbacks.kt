package com.didi.onefloat.lifecycle

import android.app.Activity

/**
 * 功能：浮窗关心的 Activity 生命周期，由 LifecycleUtil 的全局回调转发
 */
interface IProxyLifecycleCallbacks {

    fun onActivityResumed(activity: Activity)

    fun onActivityPaused(activity: Activity)
}
