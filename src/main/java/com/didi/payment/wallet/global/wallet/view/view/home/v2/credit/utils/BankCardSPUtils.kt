/*
 * Stores per-user boolean flags in the private preferences file named bank_card_sp. Each key is
 * prefixed with the current uid, so flags of different accounts on one device stay apart. The
 * add-card red-dot helpers build their keys on top of these uid-scoped getters and setters.
 */
package com.didi.payment.wallet.global.wallet.view.view.home.v2.credit.utils

import android.content.Context
import android.content.SharedPreferences
import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.utils.PayBaseParamUtil

object BankCardSPUtils {
    fun getPreferences(): SharedPreferences {
        return ApplicationContextProvider.context.getSharedPreferences("bank_card_sp", Context.MODE_PRIVATE)
    }

    fun getBooleanWithUid(key: String, defValue: Boolean): Boolean {
        val pUid = PayBaseParamUtil.getStringParam(ApplicationContextProvider.context, "uid")
        // Example: uid 42 and key k read the entry stored as 42_k; a uid that changes between
        // write and read looks up a different entry.
        return getPreferences().getBoolean("${pUid}_${key}", defValue)
    }

    fun putBooleanWithUid(key: String, value: Boolean) {
        val editor = getPreferences().edit()
        val pUid = PayBaseParamUtil.getStringParam(ApplicationContextProvider.context, "uid")
        editor.putBoolean("${pUid}_${key}", value)
        // apply saves to disk in the background, but the change is in memory at once, so a read
        // right after sees the new value.
        editor.apply()
    }

    fun readAddCardRedDot(redDotTag: String): Boolean {
        // The default is true, so the red dot counts as shown until writeAddCardRedDot stores
        // false for that tag.
        return getBooleanWithUid("add_card_red_dot_$redDotTag", true)
    }

    /**
     * A null tag is written into the key as the text null, so every null tag shares one entry.
     */
    fun writeAddCardRedDot(redDotTag: String?, isShow: Boolean) {
        putBooleanWithUid("add_card_red_dot_$redDotTag", isShow)
    }
}
