package com.didi.global.fintech.cashier.model.net.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * What the cashier must do next, as the server (or the cashier itself) names it: [action] picks
 * the handler (its @ServiceProvider alias), [actionData] carries what the handler needs.
 */
class CashierAction : Serializable {

    @SerializedName("action")
    var action: String? = null

    @SerializedName("actionData")
    var actionData: CashierActionData? = null

    fun chooseInstallment(): Boolean = action == ACTION_CHOOSE_INSTALLMENT

    fun confirmInstallment(): Boolean = action == ACTION_CONFIRM_INSTALLMENT

    fun resignExpire(): Boolean = action == ACTION_EXPIRE_RESIGN

    fun pixJsrPay(): Boolean = action == ACTION_PIX_JSR_PAY

    fun updateCpf(): Boolean = action == ACTION_UPDATE_CPF

    fun updateCardInfo(): Boolean = action == ACTION_UPDATE_CARD_INFO

    companion object {
        const val ACTION_CHOOSE_INSTALLMENT = "choose_installment"
        const val ACTION_CONFIRM_INSTALLMENT = "confirm_installment"
        const val ACTION_EXPIRE_RESIGN = "expire_resign"
        const val ACTION_PIX_JSR_PAY = "pix_jsr_pay"
        const val ACTION_UPDATE_CPF = "update_cpf"
        const val ACTION_UPDATE_CARD_INFO = "update_card_info"
        const val ACTION_CLOSE_CASHIER = "close_cashier"
        const val ACTION_TOP_UP = "top_up"
        const val ACTION_OPEN_URL = "open_url"
        const val ACTION_PIX_COPY_CODE = "pix_copy_code"

        private fun ins(action: String, data: CashierActionData) = CashierAction().also {
            it.action = action
            it.actionData = data
        }

        /**
         * Closes the cashier; closeType says why (e.g. "cancel").
         */
        @JvmStatic
        fun insCloseCashier(closeType: String?): CashierAction =
            ins(ACTION_CLOSE_CASHIER, CashierActionData().also { it.closeType = closeType })

        /**
         * Opens the top-up page at url for the product, with the caller's tracking attributes.
         */
        @JvmStatic
        fun insTopUp(productId: String?, omegaAttrs: Map<String, String?>?, url: String?): CashierAction =
            ins(ACTION_TOP_UP, CashierActionData().also {
                it.productId = productId
                it.omegaAttrs = omegaAttrs?.let { attrs -> HashMap(attrs) }
                it.url = url
            })

        @JvmStatic
        fun insOpenUrl(url: String?): CashierAction =
            ins(ACTION_OPEN_URL, CashierActionData().also { it.url = url })
    }
}
