/*
 * There is only one success callback, and strategy and response are non-null, so implementers need
 * no null checks here; no failure callback is declared.
 */
package com.didi.global.fintech.cashier.core.api

import com.didi.global.fintech.cashier.core.contract.IGlobalCashierNetPresenter
import com.didi.global.fintech.cashier.model.net.response.PayInfoResponse
import com.didi.global.fintech.cashier.model.strategy.PayInfoStrategy

/**
 * 用于处理 payInfo内容
 * 需要根据不同入参处理不同UI，入参是 [PayInfoStrategy]
 * response是接口返回的数据
 * API来自哪里：[IGlobalCashierNetPresenter.API]
 */
interface ICashierPayInfoProcessor : ICashierBaseProcessor {

  fun onPayInfoSuccess(
    strategy: PayInfoStrategy,
    response: PayInfoResponse,
    from: IGlobalCashierNetPresenter.API
  )
}
