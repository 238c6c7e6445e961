/*
 * Request body for a credit installment detail query, adding nullable, defaulted fields to the
 * common cashier parameters.
 */
package com.didi.global.fintech.cashier.model.net.request

data class PixCreditDetailRequest(
    // 查询信用分期试算详情时的查询凭证
    var query_detail_token: String? = null,
    // 用户选择的分期期数
    var selected_installment_plan_number: Int? = null,
    // 用户选择的第一次还款日期
    var first_repay_day: String? = null,
    var biz_scene: String? = SCENE_DEFAULT
) : CashierRequestCommonParams() {

    companion object {
        const val SCENE_DEFAULT = "DEFAULT"
        /**
         * Alternative biz_scene value for a retry.
         */
        const val SCENE_RETRY = "TRY_AGAIN"
    }
}
