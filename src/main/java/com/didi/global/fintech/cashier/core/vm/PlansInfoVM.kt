/*
 * Shared channel between a plans screen and its host, carrying item, retry, confirm and back
 * clicks as one-shot Events. Plan data instead sits in plain LiveData, so new observers receive
 * its latest value.
 */
package com.didi.global.fintech.cashier.core.vm

import android.content.Intent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.didi.payment.base.ui.event.Event

class PlansInfoVM : ViewModel() {

    /**
     * A plain property, not LiveData, so nothing is notified when it is replaced.
     */
    var onGetPlansOmega: PlansInfoOmega? = null

    /** 分期项点击,点击第几个 */
    val onItemClick = MutableLiveData<Event<Int>>()

    /** 分期项点击异常后的重试按钮点击 */
    val onRetryClick = MutableLiveData<Event<kotlin.Unit>>()
    /** 分期项确定按钮被点击 */
    val onConfirmClick = MutableLiveData<Event<Intent>>()
    /** 返回按钮点击 */
    val onBackClick = MutableLiveData<Event<Boolean>>()

    /** 页面数据来源 */
    var onGetPlansData = MutableLiveData<PlansInfoData>()
}
