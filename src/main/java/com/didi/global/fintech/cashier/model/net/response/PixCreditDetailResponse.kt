/*
 * Maps a credit detail response whose snake_case JSON keys Gson binds to camelCase properties;
 * preload and select actions both use CashierAction.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.didi.global.fintech.cashier.model.net.request.CashierAction
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * installment reuses the nested Payment.InstallmentVo type, and every property defaults to null
 * when its key is absent.
 */
data class PixCreditDetailResponse(
    @SerializedName(value = "channel_id")
    var channelId: String? = null,
    @SerializedName(value = "preload_data_action")
    var preloadDataAction: CashierAction? = null,
    @SerializedName(value = "query_detail_token")
    var queryDetailToken: String? = null,
    @SerializedName(value = "button")
    var button: Button? = null,
    @SerializedName(value = "select_action")
    var selectAction: CashierAction? = null,
    @SerializedName(value = "installment")
    var installment: Payment.InstallmentVo? = null
) : Serializable {

    /**
     * enable is a nullable Boolean, so a missing key yields null rather than false, and callers
     * must decide how to treat null.
     */
    data class Button(
        @SerializedName(value = "text")
        var text: String? = null,
        @SerializedName(value = "enable")
        var enable: Boolean? = null
    ) : Serializable

}
