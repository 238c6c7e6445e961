package com.didi.global.wallet.service.function

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.didi.global.wallet.service.callback.IServiceCallback

/**
 * 获取收银台Service
 *
 */
interface CreateOrderService {

    /**
     *
     * 下单
     *
     * @param activity
     * @param lifeCycle
     * @param params
     * @param onPayResultFail
     */
    fun createOrder(
        activity: Activity?, lifeCycle: LifecycleOwner?, params: Map<String, Any>?,
        onPayResultFail: IServiceCallback?
    )

    /**
     *
     * 收银台返回处理
     *
     * @param activity
     * @param requestCode
     * @param data
     * @param onOldCashierSuccess
     * @param onOldCashierFail
     * @param onOldCashierCancel
     * @param onNewCashierSuccess
     * @param onNewCashierFail
     * @param onPayResultSuccess
     */
    fun parseOrderResult(
        activity: Activity, requestCode: Int, data: Intent?, onOldCashierSuccess: IServiceCallback?,
        onOldCashierFail: IServiceCallback?, onOldCashierCancel: IServiceCallback?,
        onNewCashierSuccess: IServiceCallback?, onNewCashierFail: IServiceCallback?, onPayResultSuccess: IServiceCallback?
    )
}
