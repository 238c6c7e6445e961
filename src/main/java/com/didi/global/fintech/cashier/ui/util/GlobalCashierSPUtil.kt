package com.didi.global.fintech.cashier.ui.util

import android.content.Context
import android.content.SharedPreferences
import com.didi.global.fintech.cashier.user.facade.CashierFacade

/**
 * The cashier's stored flags and texts, one preferences file ("cashier"); the *WithUid ones are
 * kept per signed-in user (the key gets the uid of CashierFacade's init config in front).
 */
object GlobalCashierSPUtil {

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("cashier", Context.MODE_PRIVATE)

    private fun uidKey(key: String) = "${CashierFacade.getInstance().initConfig.uid}_$key"

    @JvmStatic
    fun getBooleanWithUid(context: Context, key: String, defValue: Boolean): Boolean =
        prefs(context).getBoolean(uidKey(key), defValue)

    @JvmStatic
    fun putBooleanWithUid(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(uidKey(key), value).apply()
    }

    @JvmStatic
    fun getStringWithUid(key: String, defValue: String): String =
        prefs(CashierFacade.getInstance().application).getString(uidKey(key), defValue) ?: defValue

    @JvmStatic
    fun putStringWithUid(key: String, value: String?) {
        prefs(CashierFacade.getInstance().application).edit().putString(uidKey(key), value).apply()
    }

    /**
     * Whether the add-card row still shows its red dot for redDotTag: yes until it was written off.
     */
    @JvmStatic
    fun readAddCardRedDot(redDotTag: String): Boolean =
        getBooleanWithUid(CashierFacade.getInstance().application, "add_card_red_dot_$redDotTag", true)
}
