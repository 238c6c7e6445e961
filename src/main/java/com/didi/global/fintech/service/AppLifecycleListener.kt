/*
 * Each of the three callbacks receives the Application itself rather than an activity.
 */
package com.didi.global.fintech.service

import android.app.Application

/**
 * 应用生命周期监听：进程创建、回到前台、退到后台
 */
interface AppLifecycleListener {

    fun onAppCreate(context: Application)

    fun onAppForeground(context: Application)

    fun onAppBackground(context: Application)
}
