/*
 * Gson maps the order's price JSON onto PriceInfo. Every amount reuses Payment.Amount, so prices
 * arrive only as display texts and nothing here computes with them. The nested AdditionalInfo type
 * is shared with Payment.InstallmentVo.additionalInfo.
 */
package com.didi.global.fintech.cashier.model.net.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The order's amounts: what is paid, the original amount, the service fees and the notes under
 * them (with a help dialog listing the fee per installment plan).
 */
class PriceInfo : Serializable {

    @SerializedName("actual_amount")
    var actualAmount: Payment.Amount? = null

    @SerializedName("original_amount")
    var originalAmount: Payment.Amount? = null

    @SerializedName("accessory_charges")
    var accessoryCharges: Payment.Amount? = null

    @SerializedName("original_accessory_charges")
    var originalAccessoryCharges: Payment.Amount? = null

    @SerializedName("additional_info")
    var additionalInfo: List<AdditionalInfo>? = null

    class AdditionalInfo : Serializable {
        @SerializedName("message")
        var message: String? = null

        @SerializedName("help_info")
        var helpInfo: HelpInfo? = null

        class HelpInfo : Serializable {
            @SerializedName("title")
            var title: String? = null

            /**
             * The entries themselves are nullable, so a JSON null inside message_list becomes a
             * null item that readers must skip.
             */
            @SerializedName("message_list")
            var messageList: List<HelpMessage?>? = null
        }

        class HelpMessage : Serializable {
            @SerializedName("key")
            var key: String? = null

            /**
             * Each entry holds two fee amounts, actual and original, both as display texts.
             */
            @SerializedName("actual_card_service_fee")
            var actualCardServiceFee: Payment.Amount? = null

            @SerializedName("original_card_service_fee")
            var originalCardServiceFee: Payment.Amount? = null
        }
    }
}
