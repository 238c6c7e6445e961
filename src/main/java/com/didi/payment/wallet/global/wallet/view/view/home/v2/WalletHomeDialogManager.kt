package com.didi.payment.wallet.global.wallet.view.view.home.v2

import android.content.Context
import com.didi.payment.wallet.global.model.resp.WalletPopUpWindowResp
import com.didi.payment.wallet.global.utils.WalletSPUtils
import org.json.JSONObject

/**
 * Which legacy home popups were shown, kept on disk: a JSON object of popup type to the time it
 * was last shown (ms). The home sends it with each popup request (showStatus), so the server can
 * leave out what the user saw.
 */
object WalletHomeDialogManager {

    private const val KEY = "wallet_home_popup_shown"

    @JvmStatic
    fun obtainDiskPopUpCache(context: Context): String = WalletSPUtils.getSPString(context, KEY).ifEmpty { "{}" }

    @JvmStatic
    fun refreshDiskPopUpCache(context: Context, bizData: WalletPopUpWindowResp.Data?) {
        val type = bizData?.type ?: return
        val shown = try {
            JSONObject(obtainDiskPopUpCache(context))
        } catch (e: org.json.JSONException) {
            JSONObject()
        }
        shown.put(type.toString(), System.currentTimeMillis())
        WalletSPUtils.setSPString(context, KEY, shown.toString())
    }
}
