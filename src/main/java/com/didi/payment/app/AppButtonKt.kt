@file:JvmName("AppButtonKt")

package com.didi.payment.app

import com.didi.drouter.api.DRouter

/**
 * 按钮的配置项。使用DRouter来动态加载
 */
var appWalletButtonConfig: AppWalletButtonConfig =
    DRouter.build(AppWalletButtonConfig::class.java).service ?: object : AppWalletButtonConfig {}
