package com.didi.payment.wallet.global.wallet.view.view.home.v2.tool

import android.content.Context
import com.didi.payment.base.exts.ApplicationContextProvider

/**
 * Whether the wallet home shows amounts or masks them (the eye button); the choice is kept in
 * the preferences, amounts are shown until the user hides them.
 */
object WalletHomeAmountStatus {

    private const val PREFS = "wallet_home_amount_status"
    private const val KEY_SHOW = "show_amount"

    @JvmStatic
    fun isShowAmount(): Boolean = prefs().getBoolean(KEY_SHOW, true)

    @JvmStatic
    fun setShowAmount(show: Boolean) {
        prefs().edit().putBoolean(KEY_SHOW, show).apply()
    }

    /** The mask shown instead of an amount: count asterisks. */
    @JvmStatic
    fun getEncryptionStr(count: Int): String = "*".repeat(count.coerceAtLeast(0))

    private fun prefs() = ApplicationContextProvider.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
