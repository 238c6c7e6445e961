/*
 * Stores per-user boolean flags in a private SharedPreferences file. Each key is prefixed with the
 * current uid from CashierFacade, so different accounts on one device keep separate values.
 */
package com.didi.global.fintech.cashier.driver_cuenta.utils

import android.content.Context
import android.content.SharedPreferences
import com.didi.global.fintech.cashier.user.facade.CashierFacade
import com.didi.payment.base.exts.ApplicationContextProvider

/**
 * SharedPreferences 工具类
 */
object CashierDCSPUtils {
    
    private fun getSP(): SharedPreferences = ApplicationContextProvider.context
        .getSharedPreferences("cashier_driver_cuenta", Context.MODE_PRIVATE)
    
    fun getBooleanWithUid(key: String, defaultValue: Boolean): Boolean {
        return getSP().getBoolean(
            CashierFacade.getInstance().initConfig.uid + "_" + key,
            defaultValue
        )
    }
    
    fun putBooleanWithUid(key: String, value: Boolean) {
        // apply() updates the in-memory value at once and writes to disk asynchronously, so a read
        // right after this call already sees the new value.
        getSP().edit().putBoolean(
            CashierFacade.getInstance().initConfig.uid + "_" + key,
            value
        ).apply()
    }
    
    /**
     * 读取多银行卡账号引导红点状态
     */
    fun readMultiAccountRedDot(): Boolean {
        // Defaults to true, so the red dot shows for a user until writeMultiAccountRedDot(false)
        // has been stored under that uid.
        return getBooleanWithUid("withdraw_account_red_dot", true)
    }
    
    /**
     * 写入多银行卡账号引导红点状态
     */
    fun writeMultiAccountRedDot(isShow: Boolean) {
        putBooleanWithUid("withdraw_account_red_dot", isShow)
    }
}
