package com.didi.global.fintech.service

import android.content.Context

/**
 * Flutter 路由接口
 *
 */
interface FlutterRouterService {

    /**
     * 打开 Flutter 路由
     *
     * @return true 已处理，使用该接口自行打开。false未处理按原逻辑处理
     */
    fun route(context: Context?, flutterRouter: String?, params: Map<String, Any>?): Boolean
}
