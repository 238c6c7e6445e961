/*
 * A single callback delivers a successful CVV info response; no failure path is declared.
 */
package com.didi.global.fintech.cashier.core.api

import com.didi.global.fintech.cashier.model.net.response.CVVInfoResponse

/**
 * CVV信息响应
 */
interface ICashierCVVProcessor : ICashierBaseProcessor {

  fun onCvvInfoSuccess(response: CVVInfoResponse)
}
