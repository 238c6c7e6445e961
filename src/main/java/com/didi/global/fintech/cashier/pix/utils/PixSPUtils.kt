/*
 * Saves and reads the bank id of the latest skip jump under one user-scoped key, so each save
 * replaces the previous value.
 */
package com.didi.global.fintech.cashier.pix.utils

import com.didi.global.fintech.cashier.ui.util.GlobalCashierSPUtil

object PixSPUtils {

    /**
     * 保存兜底跳转的bankId ,幂等处理,以最后一次跳转的为准
     */
    @JvmStatic
    fun saveSkipBankId(bankId: String) {
        GlobalCashierSPUtil.putStringWithUid("pix_skip_bank_id", bankId)
    }

    /**
     * 读取最后一次兜底跳转的bankId
     */
    @JvmStatic
    fun readLastSkipBankId(): String {
        return GlobalCashierSPUtil.getStringWithUid("pix_skip_bank_id", "")
    }

}
