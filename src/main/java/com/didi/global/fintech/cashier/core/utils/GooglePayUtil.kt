/*
 * Builds the JSON request bodies for the Google Pay API and provides the Wallet PaymentsClient
 * that sends them. getPaymentDataRequest puts together the base API version, a single CARD method
 * with DIRECT tokenization, transaction details, the merchant name and an email requirement, all
 * taken from one CashierActionData. isReadyToPayRequest builds a smaller card method from lists
 * passed in by the caller. The client is created on first use from the application context and
 * cached in this singleton.
 */
package com.didi.global.fintech.cashier.core.utils

import android.annotation.SuppressLint
import android.content.Context
import com.didi.global.fintech.cashier.base.utils.CashierApolloUtils
import com.didi.global.fintech.cashier.model.net.request.CashierActionData
import com.didi.payment.base.exts.ApplicationContextProvider
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONObject

object GooglePayUtil {

    @SuppressLint("StaticFieldLeak")
    private var cachedGooglePayClient: PaymentsClient? = null

    private fun baseCardPaymentMethod(actionData: CashierActionData): JSONObject {
        return JSONObject()
            .put("type", "CARD")
            .put("parameters", JSONObject()
                .put("allowedAuthMethods", JSONArray(actionData.supportedAuthMethods))
                .put("allowedCardNetworks", JSONArray(actionData.supportedNetworks?.split(
                    "/")))
                .put("billingAddressRequired", true)
                .put("billingAddressParameters", JSONObject()
                    .put("phoneNumberRequired", true)))
    }

    /**
     * Unlike baseCardPaymentMethod, this takes lists that are already split and asks for no
     * billing address or phone number, since it is only used for the readiness check.
     */
    private fun baseCardPaymentMethodForFetchCanUseGooglePay(authMethods: List<String>?,
                                                             networks: List<String>?): JSONObject {
        return JSONObject()
            .put("type", "CARD")
            .put("parameters", JSONObject()
                .put("allowedAuthMethods", JSONArray(authMethods))
                .put("allowedCardNetworks", JSONArray(networks)))
    }

    private fun getAllowedPaymentMethods(actionData: CashierActionData): JSONArray {
        val cardPaymentMethod = baseCardPaymentMethod(actionData)
        // DIRECT tokenization with ECv2 and the merchant public key means Google Pay returns a
        // token encrypted for whoever holds the matching private key.
        cardPaymentMethod.put("tokenizationSpecification", JSONObject()
            .put("type", "DIRECT")
            .put("parameters", JSONObject(mapOf(
                "protocolVersion" to "ECv2",
                "publicKey" to actionData.publicKey
            ))))

        return JSONArray().put(cardPaymentMethod)
    }

    private fun getBaseRequest(): JSONObject {
        return JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)
    }

    private fun getMerchantInfo(actionData: CashierActionData): JSONObject {
        return JSONObject()
            .put("merchantName", actionData.merchantName)
    }

    private fun getTransactionInfo(actionData: CashierActionData): JSONObject {
        return JSONObject()
            .put("totalPrice", actionData.amount)
            .put("totalPriceStatus", "FINAL")
            .put("countryCode", actionData.countryCode)
            .put("currencyCode", actionData.currencyCode)
            .put("checkoutOption", "COMPLETE_IMMEDIATE_PURCHASE")
    }

    fun createPaymentsClient(context: Context): PaymentsClient {
        // 控制是否使用测试or线上环境
        val environment = if (CashierApolloUtils.hitGooglePayTestEnv()) {
            WalletConstants.ENVIRONMENT_TEST
        } else {
            WalletConstants.ENVIRONMENT_PRODUCTION
        }
        val walletOptions = Wallet
            .WalletOptions
            .Builder()
            .setEnvironment(environment)
            .build()

        return Wallet.getPaymentsClient(context, walletOptions)
    }

    /**
     * The environment flag is read only when the client is first created, so later calls reuse
     * that same environment for the rest of the process.
     */
    fun getOrCreateGooglePayClient(): PaymentsClient {
        if (cachedGooglePayClient == null) {
            cachedGooglePayClient = createPaymentsClient(ApplicationContextProvider.getContext());
        }
        return cachedGooglePayClient!!
    }

    fun getPaymentDataRequest(actionData: CashierActionData): JSONObject {
        return getBaseRequest()
            .put("allowedPaymentMethods", getAllowedPaymentMethods(actionData))
            .put("transactionInfo", getTransactionInfo(actionData))
            .put("merchantInfo", getMerchantInfo(actionData))
            .put("emailRequired", true)
    }

    /**
     * With existingPaymentMethodRequired set, the readiness result also reflects whether the user
     * already has a usable saved payment method.
     */
    fun isReadyToPayRequest(authMethods: List<String>?,
                            networks: List<String>?,
                            existingPaymentMethodRequired: Boolean): JSONObject? {
        return getBaseRequest()
                .put("allowedPaymentMethods",
                        JSONArray().put(baseCardPaymentMethodForFetchCanUseGooglePay(authMethods, networks)))
                .put("existingPaymentMethodRequired", existingPaymentMethodRequired)
    }
}
