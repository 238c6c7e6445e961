package com.didi.global.fintech.cashier.core.contract

import android.content.Context

/**
 * results and from may be null, so implementations must handle both.
 */
interface IGlobalCashierMerchantResponseHandler {

    /**
     * @param context 上下文
     * @param results 对齐自支付后的结果code
     * @param from 区分，多中场景
     * @param extensionInfo 预留为json
     */
    fun onHandle(context: Context, results: Int?, from: String?, extensionInfo: String?)
}
