/*
 * Carries the outcome of a signing flow as an immutable event, with its status codes and a channel
 * constant defined alongside.
 */
package com.didi.payment.base.eventbus.event

/**
 * 通用签约流程结果回调事件
 */
data class CommonSignResultEvent @JvmOverloads constructor(
    val status: Int,
    val channelId: Int,
    val cardIndex: String? = null,
    val errCode: Int = 0,
    val errMsg: String? = null
) {
    /**
     * True only when status is 1, so cancel (2) and fail (0) both yield false.
     */
    val isSuccess: Boolean
        get() = status == STATUS_SUCCESS

    companion object {
        const val STATUS_FAIL = 0
        const val STATUS_SUCCESS = 1
        const val STATUS_CANCEL = 2

        const val RESULT_PADDING = 3

        const val CHANNEL_ID_PIX_JSR = 280
    }
}
