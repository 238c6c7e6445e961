package com.didi.global.fintech.cashier.base.utils

/**
 * 收银台包配置信息meta-data中的版本标识
 */
private const val META_DATA_KEY_CASHIER_VERSION = "com.didi.global.fintech.cashier.version"
