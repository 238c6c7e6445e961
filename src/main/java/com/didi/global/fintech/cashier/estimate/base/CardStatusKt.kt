package com.didi.global.fintech.cashier.estimate.base

/**
 * 卡片状态常量
 */
const val CARD_NORMAL = 0

/**
 * 待加验
 */
const val CARD_WAIT_VERIFY = 1

/**
 * 等待解锁
 */
const val CARD_WAIT_UNLOCK = 3

/**
 * 过期
 */
const val CARD_EXPIRED = 5
