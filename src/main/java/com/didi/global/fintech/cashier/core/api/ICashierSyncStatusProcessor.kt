/*
 * Success and failure both receive a non-null PayStatusResponse, so failure details come from the
 * same type.
 */
package com.didi.global.fintech.cashier.core.api

import com.didi.global.fintech.cashier.model.net.response.PayStatusResponse

/**
 * 余额支付同步状态结果处理
 */
interface ICashierSyncStatusProcessor : ICashierBaseProcessor {

  fun onSyncSuccess(response: PayStatusResponse)

  fun onSyncFail(response: PayStatusResponse)
}
