package com.didi.global.fintech.cashier.base.consts

/**
 * 【99用户卡绑定相关】
 * 侧边栏入口的资源 id
 */
const val BIND_CARD_RES_ID_99_SIDE_BAR = "37"
