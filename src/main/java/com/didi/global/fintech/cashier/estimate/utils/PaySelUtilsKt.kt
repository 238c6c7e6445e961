/*
 * Pulls the activity message from a card-info JSON string, returning an empty string for null,
 * empty or malformed input.
 */
package com.didi.global.fintech.cashier.estimate.utils

import android.text.TextUtils
import org.json.JSONException
import org.json.JSONObject

fun findDiscountStr(toAddCardInfo: String?, key: String?): String {
    if (toAddCardInfo == null) {
        return ""
    }
    var activityStr = ""
    if (!TextUtils.isEmpty(toAddCardInfo)) {
        try {
            val jsonObject = JSONObject(toAddCardInfo)
            // optString returns an empty string when activity_msg is absent.
            activityStr = jsonObject.optString("activity_msg")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    return activityStr
}
