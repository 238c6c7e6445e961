package com.didi.payment.wallet.global.utils

import android.content.Context

/**
 * The wallet's small preferences: plain strings by key, whether the home may ask for the payment
 * password again (per user token) and whether the CPF check was shown.
 */
object WalletSPUtils {

    private const val PREFS = "wallet_sp"
    private const val KEY_CAN_REQUEST_PWD = "can_request_pwd_"
    private const val KEY_CPF_SHOWED = "cpf_showed"

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** The string kept under key; empty when none is. */
    @JvmStatic
    fun getSPString(context: Context, key: String): String = prefs(context).getString(key, null) ?: ""

    @JvmStatic
    fun setSPString(context: Context, key: String, value: String?) {
        prefs(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun saveCanRequestPwd(context: Context, token: String?, canRequest: Boolean) {
        prefs(context).edit().putBoolean(KEY_CAN_REQUEST_PWD + (token ?: ""), canRequest).apply()
    }

    @JvmStatic
    fun saveCpfShowed(context: Context, showed: Boolean) {
        prefs(context).edit().putBoolean(KEY_CPF_SHOWED, showed).apply()
    }
}
