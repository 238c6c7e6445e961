package com.didi.global.fintech.cashier.model.strategy

/**
 * Together these allow at most 20 polls spaced 3 apart, about 60 interval units in all.
 */
const val C_POLLING_TIMES = 20 //轮询次数
const val C_POLLING_INTERVAL = 3 //轮询间隔
