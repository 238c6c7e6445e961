/*
 * Decides whether the setting entry shows a red dot, and limits how many times that dot is counted
 * for each uid. onDataUpdate walks the framework JSON down to the setting entry and sets the
 * shared show flag. When the entry needs a dot, onDataUpdate calls incrementShowTimes, which
 * stores a count in wallet preferences under a uid-based key. showRedDot then combines the flag
 * with that stored count. Both the flag and first live in the companion, so they are shared by
 * every instance for the life of the process.
 */
package com.didi.payment.auth.spi

import com.didi.payment.base.exts.ApplicationContextProvider
import com.didi.payment.base.service.IFinAuthService
import com.didi.payment.base.utils.PayBaseParamUtil
import com.didiglobal.fintech.foundation.log.FntLog
import com.didi.payment.wallet.global.utils.WalletSPUtils
import com.didichuxing.foundation.spi.annotation.ServiceProvider

import org.json.JSONException
import org.json.JSONObject

@ServiceProvider(IFinAuthService::class)
class FinAuthService : IFinAuthService {
    companion object {
        const val LOG_DATA_KEY = "setting_red_point"

        /**
         * The stored count stops at 4, because a stored 3 still passes the check below. showRedDot
         * hides the dot once the count goes above 3.
         */
        const val TOTAL_SHOW_TIMES = 3
        // 是否需要显示红点
        var show = false

        /**
         * The uid is read on each access, so the count key follows the current uid.
         */
        val SP_SHOW_TIME_KEY: String
            get() {
                val uid = PayBaseParamUtil.getStringParam(ApplicationContextProvider.context, "uid")
                return "fin_tech_show_time_key" + uid
            }

        // 是否还未记录过展示次数
        var first = true
    }

    fun incrementShowTimes() {
        val shownTimesStr =
            WalletSPUtils.getSPString(ApplicationContextProvider.context, SP_SHOW_TIME_KEY)
        val shownTimes = shownTimesStr.toIntOrNull() ?: 0
        FntLog.e("Kestrel", "onDataUpdate: 1111 $first $shownTimes")
        // Only one save happens per process, because first turns false only after a successful
        // increment and is never set back to true.
        if (!first) {
            return
        }
        val spString =
            WalletSPUtils.getSPString(ApplicationContextProvider.context, SP_SHOW_TIME_KEY)
        var toInt = spString.toIntOrNull() ?: 0
        if (show) {
            // Worked numbers: a stored 2 is saved as 3, and a stored 3 is saved as 4. After that,
            // neither this branch nor showRedDot passes for that uid.
            if (toInt <= TOTAL_SHOW_TIMES) {
                WalletSPUtils.setSPString(
                    ApplicationContextProvider.context,
                    SP_SHOW_TIME_KEY,
                    (++toInt).toString()
                )
                first = false
                FntLog.e("Kestrel", "onDataUpdate: 1111222 save $first $toInt")
            }
        }
    }

    @Throws(JSONException::class)
    override fun onDataUpdate(obj: JSONObject?) {
        FntLog.e("Kestrel", "onDataUpdate: ")
        // The flag is reset before parsing, so any early return below leaves the dot hidden.
        show = false
        // 解析按钮数据，如果有按钮需要显示红点，则显示
        val functionUI = obj?.optJSONObject("framework")
            ?.optJSONArray("functionUI") ?: return
        // Elements that are not objects map to null and never match, and the first element whose
        // regionType is personalRegion is used.
        val personalRegion = (0 until functionUI.length()).asSequence()
            .map { functionUI.get(it) as? JSONObject }
            .firstOrNull { it?.optString("regionType") == "personalRegion" }

        val info = personalRegion?.optJSONArray("info") ?: return
        val personalCard = (0 until info.length()).asSequence()
            .map { info.get(it) as? JSONObject }
            .firstOrNull { it?.optString("type") == "personalCard" }

        val entryList =
            personalCard?.optJSONObject("data")?.optJSONArray("entryList") ?: return
        val settings = (0 until entryList.length()).asSequence()
            .map { entryList.get(it) as? JSONObject }
            .firstOrNull { it?.optString("text") == "setting" }

        if (settings?.optBoolean("needRedPoint") == true) {
            show = true
            // 只要展示了红点就记录次数
            incrementShowTimes()
        }
    }

    override fun showRedDot(): Boolean {
        FntLog.e("Kestrel", "onDataUpdate: 333")
        // A missing or non-numeric stored value counts as 0, so for a fresh uid the result follows
        // the show flag alone.
        return show && (WalletSPUtils.getSPString(
            ApplicationContextProvider.context,
            SP_SHOW_TIME_KEY
        ).toIntOrNull() ?: 0) <= TOTAL_SHOW_TIMES
    }
}
