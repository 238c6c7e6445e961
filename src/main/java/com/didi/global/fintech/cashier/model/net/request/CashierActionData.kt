package com.didi.global.fintech.cashier.model.net.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The data of a [CashierAction]; each action reads its own fields.
 */
class CashierActionData : Serializable {

    // sign, re-sign, CPF update
    @SerializedName("channel_id")
    var channelId: Int = 0

    @SerializedName("card_index")
    var cardIndex: String? = null

    @SerializedName("funding_source")
    var fundingSource: String? = null

    @SerializedName("biz_scope")
    var bizScope: String? = null

    @SerializedName("sign_extra_info")
    var signExtraInfo: String? = null

    @SerializedName("payment_name")
    var paymentName: String? = null

    @SerializedName("payment_icon")
    var paymentIcon: String? = null

    // pages to open
    @SerializedName("url")
    var url: String? = null

    @SerializedName("redirect_url")
    var redirectUrl: String? = null

    @SerializedName("product_id")
    var productId: String? = null

    @SerializedName("omega_attrs")
    var omegaAttrs: HashMap<String, String?>? = null

    @SerializedName("close_type")
    var closeType: String? = null

    // installments
    @SerializedName("installment_number")
    var installmentNumber: Int? = null

    @SerializedName("query_detail_token")
    var queryDetailToken: String? = null

    @SerializedName("pix_credit_confirm_direct")
    var pixCreditConfirmDirect: Boolean? = null

    // Pix code
    @SerializedName("qr_code_data")
    var qrCodeData: String? = null

    @SerializedName("qr_code_info")
    var qrCodeInfo: QrCodeInfo? = null

    @SerializedName("pay_amount")
    var payAmount: PayAmount? = null

    /**
     * Seconds the code stays valid; 0 or less shows no countdown.
     */
    @SerializedName("count_down_time")
    var countDownTime: Long = 0L

    @SerializedName("polling_times")
    var pollingTimes: Int? = null

    /**
     * Seconds between two pay-status polls.
     */
    @SerializedName("polling_frequency")
    var pollingFrequency: Int? = null

    @SerializedName("bank_list")
    var bankList: List<PixBankItem>? = null

    // Google Pay
    @SerializedName("supported_auth_methods")
    var supportedAuthMethods: List<String>? = null

    /**
     * Card networks, slash separated (e.g. "VISA/MASTERCARD").
     */
    @SerializedName("supported_networks")
    var supportedNetworks: String? = null

    @SerializedName("existing_payment_method_required")
    var existingPaymentMethodRequired: Boolean? = null

    @SerializedName("public_key")
    var publicKey: String? = null

    @SerializedName("merchant_name")
    var merchantName: String? = null

    @SerializedName("country_code")
    var countryCode: String? = null

    @SerializedName("currency_code")
    var currencyCode: String? = null

    @SerializedName("amount")
    var amount: String? = null

    /**
     * An amount as shown, currency symbol first, e.g. "R$ 12,50".
     */
    class PayAmount : Serializable {
        @SerializedName("display")
        var display: String? = null

        /**
         * The part of [display] before its first digit, e.g. "R$ ".
         */
        fun symbol(): String = display.orEmpty().takeWhile { !it.isDigit() }

        /**
         * [display] from its first digit on, e.g. "12,50".
         */
        fun price(): String = display.orEmpty().dropWhile { !it.isDigit() }
    }
}
